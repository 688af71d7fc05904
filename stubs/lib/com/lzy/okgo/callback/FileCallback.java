// Stand-in for OkGo 2.x (com.lzy.okgo.callback.FileCallback): saves the response body as
// destName in destDir (made if missing), reporting progress on the main thread.
package com.lzy.okgo.callback;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Response;
import okhttp3.ResponseBody;

public abstract class FileCallback extends AbsCallback<File> {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String destDir;
    private final String destName;

    public FileCallback(String destDir, String destName) {
        this.destDir = destDir;
        this.destName = destName;
    }

    /** progress is 0..1; networkSpeed is bytes per second. */
    public void downloadProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
    }

    @Override
    public File convertResponse(Response response) throws Exception {
        File dir = new File(destDir);
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + destDir);
        }
        File file = new File(dir, destName);
        ResponseBody body = response.body();
        final long total = body.contentLength();
        long start = System.nanoTime();
        long current = 0;
        byte[] buffer = new byte[8192];
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                current += read;
                final long done = current;
                long elapsedMs = Math.max(1, (System.nanoTime() - start) / 1000000);
                final long speed = done * 1000 / elapsedMs;
                // A progress call is posted after every read of up to 8192 bytes, and its speed is
                // the average since the download started. OkGo's own file download reports
                // progress at a set time interval instead.
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        downloadProgress(done, total, total > 0 ? (float) done / total : 0f, speed);
                    }
                });
            }
        }
        return file;
    }
}
