/*
 * Sends a local image to an OSS bucket through the SDK's async calls and reports the outcome to
 * the given Handler as one Message per completed call. A path without "/" is treated as an object
 * name already stored, so it is checked with a HEAD request instead of being uploaded again. The
 * Handler delivers each message on its own Looper's thread, where the caller reads what and obj.
 */
package com.grid.client.util;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.HeadObjectRequest;
import com.alibaba.sdk.android.oss.model.HeadObjectResult;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

/**
 * 把本地图片上传到 OSS 的 bucket，结果通过 Handler 发回：
 * what 为 UPLOAD_SUCCESS(100) 时 obj 为上传对象名，what 为 UPLOAD_FAIL(101) 表示上传失败。
 * 编辑时已存的图片（不含 "/" 的对象名）不再上传：仍在 bucket 中则以原对象名报 100，网络等客户端错误报 UPLOAD_FAIL(101)，否则报 UPLOAD_GONE(102)。
 */
public class OssUploadService {

    /**
     * Message.what values; only UPLOAD_SUCCESS messages carry an obj, the object name to keep.
     */
    public static final int UPLOAD_SUCCESS = 100;
    public static final int UPLOAD_FAIL = 101;
    public static final int UPLOAD_GONE = 102;

    private static final String TAG = "OssUploadService";

    private final OSS oss;
    private final String bucket;
    private final Handler handler;

    public OssUploadService(OSS oss, String bucket, Handler handler) {
        this.oss = oss;
        this.bucket = bucket;
        this.handler = handler;
    }

    /**
     * 异步上传 localPath 指向的文件，对象名为 objectName。
     */
    public void asyncPutImage(final String objectName, final String localPath) {
        // A file path such as "/sdcard/img.jpg" always holds a "/", while a stored object name
        // such as "img.jpg" does not.
        if (!localPath.contains("/")) {
            oss.asyncHeadObject(new HeadObjectRequest(bucket, localPath), new OSSCompletedCallback<HeadObjectRequest, HeadObjectResult>() {
                @Override
                public void onSuccess(HeadObjectRequest request, HeadObjectResult result) {
                    // Reports localPath, which on this branch is the existing object name;
                    // objectName is not used here.
                    handler.sendMessage(Message.obtain(handler, UPLOAD_SUCCESS, localPath));
                }

                @Override
                public void onFailure(HeadObjectRequest request, ClientException clientException, ServiceException serviceException) {
                    // Logs whichever exception is set, the client one first.
                    Log.w(TAG, "head " + localPath + " failed", clientException != null ? clientException : serviceException);
                    // A client exception means no usable reply, so whether the object exists is
                    // unknown and it counts as a plain failure; any service error reply, such as
                    // not found, is reported as UPLOAD_GONE.
                    if (clientException != null) {
                        handler.sendMessage(Message.obtain(handler, UPLOAD_FAIL));
                        return;
                    }
                    handler.sendMessage(Message.obtain(handler, UPLOAD_GONE));
                }
            });
            // Skips the upload below, so a stored name never produces a PutObjectRequest.
            return;
        }
        // The file is stored under objectName, which is the name success reports back.
        PutObjectRequest put = new PutObjectRequest(bucket, objectName, localPath);
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                handler.sendMessage(Message.obtain(handler, UPLOAD_SUCCESS, objectName));
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // Client and service failures alike become UPLOAD_FAIL with no obj.
                Log.w(TAG, "upload " + objectName + " failed", clientException != null ? clientException : serviceException);
                handler.sendMessage(Message.obtain(handler, UPLOAD_FAIL));
            }
        });
    }
}
