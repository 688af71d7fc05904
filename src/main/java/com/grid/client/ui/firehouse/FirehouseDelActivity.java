/*
 * Lets the user delete a micro fire station after giving a reason and attaching up to three
 * photos. The photos sit in a grid that ends in a blank Photo tile used as the "add" button.
 * Submitting uploads the photos one at a time to OSS; each result comes back through MyHandler,
 * which advances currentIndex and appends the returned value to picBf. Once the blank tile or the
 * end of the list is reached, the station id, reason and collected photo values go to the delete
 * endpoint. currentIndex and picBf are shared between the upload loop, the handler and the grid's
 * delete callback, which resets both.
 */
package com.grid.client.ui.firehouse;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSAuthCredentialsProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.awen.photo.photopick.bean.Photo;
import com.awen.photo.photopick.controller.PhotoPagerConfig;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.grid.client.R;
import com.grid.client.adapter.AddPhotoAdapter;
import com.grid.client.api.ApiProvider;
import com.grid.client.api.response.DeleteDeviceResponse;
import com.grid.client.api.subscriber.BaseSubscriber;
import com.grid.client.common.GlobalVariable;
import com.grid.client.common.OssConfig;
import com.grid.client.event.RefreshFirehouseList;
import com.grid.client.util.OssUploadService;
import com.grid.client.util.ToastUtil;
import com.tencent.bugly.Bugly;

import framework.hz.salmon.base.BaseTakePhotoActivity;
import framework.hz.salmon.base.MyPhotoPagerActivity;
import framework.hz.salmon.view.AutoHiddenHintEditText;
import framework.hz.salmon.view.TitleBar1;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FirehouseDelActivity extends BaseTakePhotoActivity {

    @BindView(R.id.top_title)
    TitleBar1 top_title;
    @BindView(com.gsgrid.client.R.id.rlv_photo)
    RecyclerView rlvPhoto;
    @BindView(R.id.reason)
    AutoHiddenHintEditText reason;

    /**
     * Grid data shared with photoAdapter; while fewer than three photos are chosen, the last entry
     * is a blank Photo that acts as the add tile.
     */
    private ArrayList<Photo> photoInfos = new ArrayList<>();
    /**
     * Id of the station to delete, read from the "station_id" intent extra and sent as "id".
     */
    private String firehouseId;
    /**
     * Values reported by successful uploads, each followed by a comma. For example, two photos
     * give "a,b," including the trailing comma.
     */
    private StringBuffer picBf = new StringBuffer();
    private AddPhotoAdapter photoAdapter = null;
    /**
     * Index in photoInfos of the next photo to upload; it survives a failed upload, so the next
     * submit resumes from that photo.
     */
    private int currentIndex = 0;
    /**
     * Created at field initialisation, so it uses the looper of the thread that builds the
     * activity, which is the main thread for activities.
     */
    private MyHandler handler = new MyHandler();
    private OssUploadService ossService = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_firehouse_del);
        if (isImmersionBarEnabled()) {
            initImmersionBar();
        }
        ButterKnife.bind(this);
        // Must run before any submit, since submit sends this value as the station id.
        firehouseId = getIntent().getStringExtra("station_id");
        top_title.setTitle("删除微型消防站");
        top_title.setPadding(0, getStatusHeight(FirehouseDelActivity.this), 0, 0);
        // Needs a logged-in user, because initOSS reads the access token for the credential URL.
        ossService = initOSS(handler);
        initPhotoPicker();
        top_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        findViewById(com.gsgrid.client.R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                preSubmit();
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Returns false without acting; upload results are handled by MyHandler instead.
     */
    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    /**
     * Uploads the photo at currentIndex, or submits when there is nothing left to upload.
     * MyHandler calls this again after each success, so the dialog is shown only when it is not
     * already showing.
     */
    private void uploadPic() {
        if (mProgressDialog != null && !mProgressDialog.isShowing()) {
            showProgressDialog();
        }
        if (currentIndex >= photoInfos.size()) {
            submit();
        } else {
            // A blank thumb marks the trailing add tile, so reaching it means every real photo is
            // uploaded. For example, with two photos and the tile (size 3), index 2 hits the tile
            // and submits.
            if (TextUtils.isEmpty(photoInfos.get(currentIndex).getThumb())) {
                submit();
            } else
                ossService.asyncPutImage(String.valueOf(System.currentTimeMillis()), photoInfos.get(currentIndex).getThumb());
        }
    }

    /**
     * Requires a non-empty reason before any upload starts; photos are optional, since a list
     * holding only the blank tile submits at once.
     */
    private void preSubmit() {
        if (TextUtils.isEmpty(reason.getText().toString())) {
            ToastUtil.showShort(this, "请填写删除原因");
        } else {
            uploadPic();
        }
    }

    /**
     * Sends the delete request with the comma-joined picBf as "delete_photo_id". The progress
     * dialog is closed on both completion and error.
     */
    private void submit() {
        Map<String, String> params = new HashMap<>();
        params.put("token", GlobalVariable.getLoginUser(this).getAccess_token());
        params.put("id", firehouseId);
        params.put("delete_photo_id", picBf.toString());
        params.put("delete_memo", reason.getText().toString());
        ApiProvider.getInstance().gridService.delStation(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<DeleteDeviceResponse>(this) {
                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        dismissProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        dismissProgressDialog();
                    }

                    @Override
                    public void onNext(DeleteDeviceResponse response) {
                        super.onNext(response);
                        // A data value of 1 means the deletion succeeded. Any other value only
                        // shows a failure toast and leaves this screen open.
                        if (response.getData() == 1) {
                            ToastUtil.showShort(FirehouseDelActivity.this, "删除微型消防站成功");
                            // Tells listening screens to reload their station lists, then opens
                            // the station list screen.
                            EventBus.getDefault().post(new RefreshFirehouseList());
                            Intent intent = new Intent(FirehouseDelActivity.this, ResourceFirehouseActivity.class);
                            startActivity(intent);
                        } else {
                            ToastUtil.showShort(FirehouseDelActivity.this, "删除微型消防站失败");
                        }
                    }
                });
    }

    /**
     * Seeds the grid with one blank add tile and wires the delete and tap handlers.
     */
    private void initPhotoPicker() {
        photoInfos.add(new Photo());
        photoAdapter = new AddPhotoAdapter(this, photoInfos, 0, new AddPhotoAdapter.DeletePhotoLister() {
            @Override
            public void onDelete(int postion) {
                // Removing a photo invalidates any partial upload progress, so the index and
                // collected values are cleared. The next submit then re-uploads every photo.
                photoInfos.remove(postion);
                currentIndex = 0;
                picBf.setLength(0);
                // Restores the add tile when none is present and there is room. For example,
                // deleting one of three photos leaves two, and the tile brings the size back to
                // three.
                if (!photoInfos.contains(new Photo())) {
                    if (photoInfos.size() < 3)
                        photoInfos.add(new Photo());
                }

                photoAdapter.notifyDataSetChanged();
            }
        });
        photoAdapter.openLoadAnimation(BaseQuickAdapter.SCALEIN);
        photoAdapter.isFirstOnly(false);
        photoAdapter.setNotDoAnimationCount(4);
        rlvPhoto.setHasFixedSize(true);
        rlvPhoto.setLayoutManager(new GridLayoutManager(Bugly.applicationContext, 3));
        rlvPhoto.setAdapter(photoAdapter);
        photoAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A null thumb means the add tile was tapped. The count of photos still allowed is
                // 3 minus the real photos, which equals 3 - size + 1 because the tile is counted
                // in size. For example, one photo plus the tile (size 2) allows 2 more.
                if (null == photoInfos.get(position).getThumb()) {
                    int count = 3 - photoInfos.size() + 1;
                    selectPhotoFromGallery(count);
                } else {
                    ArrayList<String> picUrl = new ArrayList<String>();
                    for (Photo photo : photoInfos) {
                        // Skips the blank tile, found through equals, so the preview list holds
                        // only real photos. Because the tile is last, the tapped position still
                        // matches the preview list.
                        if (!photo.equals(new Photo())) {
                            // A thumb containing "/" is treated as a local file path and opened as
                            // a file URI. Any other thumb is resolved to a server URL by
                            // ApiProvider.getImageUrl.
                            if (photo.getThumb().contains("/")) {
                                picUrl.add(Uri.fromFile(new File(photo.getThumb())).toString());
                            } else {
                                picUrl.add(ApiProvider.getImageUrl(photo.getThumb()));
                            }
                        }
                    }

                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data", picUrl);
                    new PhotoPagerConfig.Builder(FirehouseDelActivity.this, MyPhotoPagerActivity.class)
                            .setBigImageUrls(picUrl)
                            .setSavaImage(true)
                            .setBundle(bundle)
                            .setOpenDownAnimate(false)
                            .setPosition(position)
                            .build();
                }
            }
        });
    }

    /**
     * Builds the OSS client with an STS credential provider whose URL carries the user's access
     * token. The given handler is handed to OssUploadService, which reports results to it with
     * codes 100 and 101.
     */
    private OssUploadService initOSS(Handler handler) {
        OSSCredentialProvider credentialProvider = new OSSAuthCredentialsProvider(OssConfig.STS_SERVER_URL + "?token=" + GlobalVariable.getLoginUser(this).getAccess_token());
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(150 * 1000); // 连接超时
        conf.setSocketTimeout(150 * 1000); // socket超时
        conf.setMaxConcurrentRequest(5); // 最大并发请求数
        conf.setMaxErrorRetry(2); // 失败后最大重试次数

        // The endpoint string passed here is given to OssConfig.endpoint, which decides the
        // endpoint actually used.
        OSSClient oss = new OSSClient(Bugly.applicationContext, OssConfig.endpoint("https://oss-cn-hangzhou.aliyuncs.com"), credentialProvider, conf);
        OSSLog.enableLog();
        return new OssUploadService(oss, "grid-gs", handler);
    }

    @Override
    public void onTakeSuccess() {
        photoInfos.remove(photoInfos.size() - 1);
        photoInfos.addAll(mPhotoList);
        if (!photoInfos.contains(new Photo())) {
            if (photoInfos.size() < 3)
                photoInfos.add(new Photo());
        }
        photoAdapter.notifyDataSetChanged();
    }

    /**
     * Receives the upload results posted by OssUploadService and drives the sequential upload
     * loop.
     */
    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 100: upload succeeded, 101: upload failed
            if (msg.what == 100) {
                // Records this upload's value and moves on. When the index passes the end of the
                // list it submits; otherwise uploadPic either uploads the next photo or submits on
                // reaching the add tile.
                picBf.append(msg.obj).append(",");
                currentIndex++;
                if (currentIndex >= photoInfos.size()) {
                    submit();
                } else {
                    uploadPic();
                }
            } else if (msg.what == 101) {
                // On failure the loop stops here without submitting; currentIndex and picBf are
                // kept for a retry.
                dismissProgressDialog();
                ToastUtil.showShort(FirehouseDelActivity.this, "图片上传失败");
            }
        }
    }
}
