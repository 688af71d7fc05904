/*
 * Process-wide loader that shows web images or local files in an ImageView through Glide, using
 * one shared drawable as both placeholder and error image. Each request caches on disk with
 * DiskCacheStrategy.ALL and skips the memory cache. The four branches differ only in the path
 * prefix and in whether dontAnimate is applied.
 */
package framework.hz.salmon.util;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import framework.hz.salmon.R;

/**
 * Function：Glide加载替代方法
 */

public class GlideImageLoader {
    private Drawable defaultDrawable;
    private static GlideImageLoader loader=null;
    private GlideImageLoader(){}

    /**
     * Created lazily on the first call and reused after that.
     */
    public static GlideImageLoader getInstance() {
        if (loader == null) {
            loader = new GlideImageLoader();
        }
        return loader;
    }

    public void displayImage(Activity context, String path, ImageView imageView){
        displayImage(context,path, imageView,true);
    }

    public void displayImage(Activity context, String path, ImageView imageView,boolean bAnimate){
        //Glide 加载图片简单用法
        if(loader.defaultDrawable==null){
            // Loaded from the first caller's resources and kept for every later request.
            loader.defaultDrawable=context.getResources().getDrawable(R.drawable.ic_gf_default_photo);
        }

        if(bAnimate){
            if(path.startsWith("http")){
                Glide.with(context)
                        .load(path)
                        .placeholder(defaultDrawable)
                        .error(defaultDrawable)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)//缓存
                        .skipMemoryCache(true)// 跳过内存缓存
                        .into(imageView);
            }else{
                Glide.with(context)
                        .load("file://"+path)
                        .placeholder(defaultDrawable)
                        .error(defaultDrawable)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)//缓存
                        .skipMemoryCache(true)// 跳过内存缓存
                        .into(imageView);
            }
        }else{
            // Same split as above, but dontAnimate shows the image without a transition.
            if(path.startsWith("http")){
                Glide.with(context)
                        .load(path)
                        .dontAnimate()
                        .placeholder(defaultDrawable)
                        .error(defaultDrawable)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)//缓存
                        .skipMemoryCache(true)// 跳过内存缓存
                        .into(imageView);
            }else{
                Glide.with(context)
                        .load("file://"+path)
                        .dontAnimate()
                        .placeholder(defaultDrawable)
                        .error(defaultDrawable)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)//缓存
                        .skipMemoryCache(true)// 跳过内存缓存
                        .into(imageView);
            }
        }


    }
}
