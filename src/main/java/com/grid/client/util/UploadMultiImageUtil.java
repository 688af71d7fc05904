/*
 * Uploads a queue of image paths one at a time and collects the server's value for each one into
 * result, in order. Entries without a slash count as already uploaded and are copied straight into
 * result. Other entries are compressed with Luban, sent through gridService.upload with the user's
 * access token, and the next item starts only after the response arrives. imgs is used up in
 * place, so callers must pass a mutable list they can give up. The listener hears once: success
 * when the queue is empty, or failure on the first error, which ends the chain.
 */
package com.grid.client.util;

import android.content.Context;
import android.os.Environment;

import com.grid.client.api.ApiProvider;
import com.grid.client.api.response.FileUploadResponse;
import com.grid.client.api.subscriber.BaseSubscriber;
import com.grid.client.common.GlobalVariable;

import java.io.File;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class UploadMultiImageUtil {

    /**
     * Reports the result of the whole chain, not of each separate image.
     */
    public interface UploadListener {
        void onUploadSuccess();

        void onUploadFail(String msg);
    }

    public static void upload(final Context context, final List<String> imgs, final List<String> result, final UploadListener listener) {
        if (imgs != null && imgs.size() > 0) {
            // Removing the head picks the next item and shrinks the queue at the same time, so an
            // empty imgs afterwards means this was the last item.
            String img = imgs.remove(0);
            // A value with no slash is kept as it is, and the chain goes on at once, without
            // waiting.
            if (!img.contains("/")) {
                result.add(img);
                if (imgs.size() == 0) {
                    if (listener != null) {
                        listener.onUploadSuccess();
                    }
                } else {
                    upload(context, imgs, result, listener);
                }
            } else {
                // mkdir creates only the last folder level, so the external storage root must
                // already exist.
                String compressPath = Environment.getExternalStorageDirectory() + "/compress/";
                if (!new File(compressPath).exists()) {
                    new File(compressPath).mkdir();
                }
                // ignoreBy(100) tells Luban to leave files under about 100 KB uncompressed.
                Luban.with(context)
                        .load(img)
                        .ignoreBy(100)
                        .setTargetDir(compressPath)
                        .setCompressListener(new OnCompressListener() {
                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onSuccess(File file) {
                                // The compressed file goes as the body, and the access token goes
                                // as a separate text part.
                                RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                                ApiProvider.getInstance().gridService.upload(
                                        requestBody,
                                        RequestBody.create(MediaType.parse("text"), GlobalVariable.getLoginUser(context).getAccess_token())
                                ).subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new BaseSubscriber<FileUploadResponse>(context) {
                                            @Override
                                            public void onCompleted() {
                                                super.onCompleted();
                                            }

                                            @Override
                                            public void onError(Throwable e) {
                                                super.onError(e);
                                                // On failure the chain stops; the images not yet
                                                // sent stay in imgs, and result holds only the ones
                                                // that finished.
                                                if (listener != null) {
                                                    listener.onUploadFail(e.getMessage());
                                                }
                                            }

                                            @Override
                                            public void onNext(FileUploadResponse response) {
                                                super.onNext(response);
                                                result.add(response.getData());
                                                // imgs was shrunk before compression started, so
                                                // this checks whether anything is left after the
                                                // current image.
                                                if (imgs.size() == 0) {
                                                    if (listener != null) {
                                                        listener.onUploadSuccess();
                                                    }
                                                } else {
                                                    UploadMultiImageUtil.upload(context, imgs, result, listener);
                                                }
                                            }
                                        });
                            }

                            @Override
                            public void onError(Throwable e) {
                                if (listener != null) {
                                    listener.onUploadFail(e.getMessage());
                                }
                            }
                        }).launch();
            }
        } else {
            // A null or empty list counts as success and leaves result unchanged.
            if (listener != null) {
                listener.onUploadSuccess();
            }
        }
    }

}
