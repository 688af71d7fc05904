// Stand-in for PhotoPick's photo pager (com.awen.photo.photopick.ui): pages through the image URLs given by
// PhotoPagerConfig (local files or http URLs, decoded off the main thread), with a "1/n" indicator. Subclasses may set their own layout in
// setCustomView (it must hold a ViewPager, found by class) and hook init, onPageSelected, onSingleClick and
// onLongClick.
package com.awen.photo.photopick.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.awen.photo.photopick.controller.PhotoPagerConfig;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Reads the URLs and optional Bundle from the starting Intent, then builds the screen through
 * setCustomView(0) and fills the pager in init(), so subclasses overriding either run in that
 * order from onCreate.
 */
public class PhotoPagerActivity extends Activity implements ViewPager.OnPageChangeListener, View.OnLongClickListener {

    /**
     * One shared background thread decodes every page's image in request order, and each result
     * goes back to its view's thread through post.
     */
    private static final ExecutorService LOADER = Executors.newSingleThreadExecutor();

    private ArrayList<String> urls;
    private Bundle bundle;
    private ViewPager viewPager;
    private TextView indicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        urls = getIntent().getStringArrayListExtra(PhotoPagerConfig.EXTRA_URLS);
        if (urls == null) urls = new ArrayList<>();
        bundle = getIntent().getBundleExtra(PhotoPagerConfig.EXTRA_BUNDLE);
        setCustomView(0);
        init();
    }

    /** 0 builds the default screen: a black page with the pager. */
    protected void setCustomView(@LayoutRes int layoutId) {
        if (layoutId != 0) {
            setContentView(layoutId);
        } else {
            FrameLayout root = new FrameLayout(this);
            root.setBackgroundColor(0xFF000000);
            setContentView(root);
        }
        ViewGroup content = findViewById(android.R.id.content);
        viewPager = findPager(content);
        if (viewPager == null) {
            viewPager = new ViewPager(this);
            content.addView(viewPager, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        indicator = new TextView(this);
        indicator.setTextColor(0xFFFFFFFF);
        content.addView(indicator, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    private static ViewPager findPager(View v) {
        if (v instanceof ViewPager) return (ViewPager) v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                ViewPager p = findPager(g.getChildAt(i));
                if (p != null) return p;
            }
        }
        return null;
    }

    /** Fills the pager and shows the page PhotoPagerConfig asked for. */
    protected void init() {
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(PhotoPagerActivity.this);
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onSingleClick();
                    }
                });
                image.setOnLongClickListener(PhotoPagerActivity.this);
                container.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                load(urls.get(position), image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        viewPager.addOnPageChangeListener(this);
        int position = getIntent().getIntExtra(PhotoPagerConfig.EXTRA_POSITION, 0);
        // An out-of-range position is ignored and the pager stays on page 0, as with position 3
        // and two URLs.
        if (position >= 0 && position < urls.size()) viewPager.setCurrentItem(position, false);
        showIndicator(viewPager.getCurrentItem());
    }

    private static void load(final String url, final ImageView image) {
        LOADER.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = decode(url);
                if (bitmap != null) {
                    image.post(new Runnable() {
                        @Override
                        public void run() {
                            image.setImageBitmap(bitmap);
                        }
                    });
                }
            }
        });
    }

    /** A file path, a file:// URI or an http(s) URL; null when it can't be read. */
    private static Bitmap decode(String url) {
        if (url == null) return null;
        try {
            if (url.startsWith("http://") || url.startsWith("https://")) {
                HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
                try (InputStream in = c.getInputStream()) {
                    return BitmapFactory.decodeStream(in);
                } finally {
                    c.disconnect();
                }
            }
            String path = url.startsWith("file:") ? Uri.parse(url).getPath() : url;
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, o);
            o.inSampleSize = 1;
            while (Math.max(o.outWidth, o.outHeight) / o.inSampleSize > 2048) o.inSampleSize *= 2;
            o.inJustDecodeBounds = false;
            // The isFile check makes a missing path give null rather than a second decode attempt.
            return new File(path).isFile() ? BitmapFactory.decodeFile(path, o) : null;
        } catch (Exception e) {
            return null;
        }
    }

    private void showIndicator(int position) {
        indicator.setText(urls.isEmpty() ? "" : (position + 1) + "/" + urls.size());
    }

    protected void setIndicatorVisibility(boolean visible) {
        indicator.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** The Bundle given to PhotoPagerConfig.Builder.setBundle, or null. */
    protected Bundle getBundle() {
        return bundle;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        showIndicator(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /** A tap on the picture closes the pager. */
    protected boolean onSingleClick() {
        finish();
        return true;
    }

    /** No saving is offered on a long press. */
    @Override
    public boolean onLongClick(View v) {
        return false;
    }
}
