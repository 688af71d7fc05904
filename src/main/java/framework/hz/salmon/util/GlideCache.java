/*
 * Glide module that sets decoding to ARGB_8888 and keeps Glide's disk cache in a GlideCache folder
 * under the app's internal files directory.
 */
package framework.hz.salmon.util;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.module.GlideModule;

/**
 * Function：Glide图片加载缓存
 */

public class GlideCache implements GlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // 设置图片的显示格式ARGB_8888(指图片大小为32bit)
        builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
        // 这里可以根据自己的项目进行自定义文件夹
        String downloadDirectoryPath = context.getFilesDir()+"/"+"GlideCache";// 设置缓存的大小为100M
        // The size is in bytes, so the disk cache is capped at 100,000,000 bytes.
        int cacheSize = 100000000;
        builder.setDiskCache(new DiskLruCacheFactory(downloadDirectoryPath, cacheSize));
    }
    @Override
    public void registerComponents(Context context, Glide glide) {
    }
}
