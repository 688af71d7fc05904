/*
 * Supplies the pages of a static banner pager, one center-cropped ImageView per string, loaded by
 * Glide with a default placeholder. Clicks are not handled here; each one posts message 1002 to
 * the given Handler with the page index, and the screen that owns the handler decides what to do.
 */
package com.grid.client.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.grid.client.R;
import com.jude.rollviewpager.adapter.StaticPagerAdapter;

import java.util.List;

/**
 * Picture banner of the detail screens. A tap on a picture sends message 1002 with the picture's
 * index in arg1 to the screen's handler.
 */
public class BannerViewAdapter extends StaticPagerAdapter {

    private final Context context;
    private final List<String> images;
    private final Handler handler;

    public BannerViewAdapter(Context context, List<String> images, Handler handler) {
        this.context = context;
        this.images = images;
        this.handler = handler;
    }

    @Override
    public View getView(ViewGroup container, final int position) {
        ImageView view = new ImageView(container.getContext());
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Glide.with(context).load(images.get(position)).placeholder(R.drawable.icon_photo_default).into(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (handler != null) {
                    // obtainMessage takes a pooled Message. arg1 carries the position captured
                    // when the page was built, so the third picture sends arg1 = 2. With a null
                    // handler, taps do nothing.
                    Message msg = handler.obtainMessage(1002);
                    msg.arg1 = position;
                    handler.sendMessage(msg);
                }
            }
        });
        return view;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages instead of failing.
        return images == null ? 0 : images.size();
    }
}
