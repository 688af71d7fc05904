/*
 * Activity base that asks for storage and camera permission, then opens a multi-select photo
 * picker capped at a given count. Picker results that arrive with request code 10507 and RESULT_OK
 * replace mPhotoList with the returned photos and then call onTakeSuccess, so subclasses read
 * mPhotoList there. An empty or missing result keeps the earlier list and skips the callback.
 */
package framework.hz.salmon.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.awen.photo.photopick.bean.Photo;
import com.awen.photo.photopick.controller.PhotoPickConfig;

import framework.hz.salmon.util.PermissonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Function：获取图片的基类
 */
public abstract class BaseTakePhotoActivity extends BaseActivity {
    private final int REQUEST_CODE_GALLERY=1001;
    protected List<Photo> mPhotoList;
    public abstract void onTakeSuccess();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here, so the list exists before any picker result reaches onActivityResult.
        mPhotoList = new ArrayList<>();
    }

    /*选取照片*/
    protected void selectPhotoFromGallery(final int count, final boolean onlyCamera) {
        // The picker opens only after both listed permissions are granted.
        PermissonUtil.confirmPermission(this, true, new PermissonUtil.Callback() {
            @Override
            public void success() {
                new PhotoPickConfig.Builder(BaseTakePhotoActivity.this)
                        .pickMode(PhotoPickConfig.MODE_MULTIP_PICK)
                        .maxPickSize(count)
                        .showCamera(true)
                        .onlyCamera(onlyCamera)
                        .showGif(false)
                        .build();
            }

            @Override
            public void fail() {

            }
        }, "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA");

    }

    protected void selectPhotoFromGallery(final int count) {
        // The one-argument form passes onlyCamera as true.
        selectPhotoFromGallery(count,true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 10507://选图返回
                if (resultCode == Activity.RESULT_OK) {
                    ArrayList<Photo> photoLists= data.getParcelableArrayListExtra("extra_string_array_list");
                    if (photoLists != null && !photoLists.isEmpty()) {
                        mPhotoList.clear();
                        mPhotoList.addAll(photoLists);
                        onTakeSuccess();
                    }
                }
                break;
        }
        // Every request code, 10507 included, is still passed on to the superclass.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
