/*
 * Opens a local file in an installed app that handles its type. It builds a URI the viewer can
 * read and guesses a MIME type from the extension. When no app matches, it shows a short toast
 * instead of throwing.
 */
package framework.hz.salmon.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import java.io.File;
import java.util.Locale;

/**
 * 用能处理该文件类型的应用打开本地文件。
 */
public class OpenFileUtil {

    /**
     * From Android 7 on the file is shared through the FileProvider with authority
     * packageName + ".fileprovider".
     */
    public static void openFile(Context context, String path, String packageName) {
        File file = new File(path);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, packageName + ".fileprovider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Needed so a non-activity context can start the viewer.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Grants the viewer read access to the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(uri, getMimeType(file.getName()));
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "没有可以打开该文件的应用", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Unknown or missing extensions give the wildcard type, so any viewer may offer itself.
     */
    private static String getMimeType(String fileName) {
        int dot = fileName.lastIndexOf('.');
        if (dot >= 0) {
            // Lowercasing matters because the MimeTypeMap lookup is case-sensitive: "Report.PDF"
            // looks up "pdf", "a.tar.gz" looks up "gz", and a trailing dot gives an empty
            // extension that falls through to the wildcard.
            String extension = fileName.substring(dot + 1).toLowerCase(Locale.ROOT);
            String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            if (type != null) {
                return type;
            }
        }
        return "*/*";
    }
}
