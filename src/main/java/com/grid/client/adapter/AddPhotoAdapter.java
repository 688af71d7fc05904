/*
 * Binds a grid of Photo items into image tiles, loading each thumb with Glide either from a local
 * file or from a server image URL built by ApiProvider. A null thumb draws the add icon and hides
 * the delete button. In mode 0, the delete button reports the holder's current position to a
 * DeletePhotoLister, and the adapter itself never removes the item from its list.
 */
package com.grid.client.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.awen.photo.photopick.bean.Photo;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.grid.client.R;
import com.grid.client.api.ApiProvider;

import java.io.File;
import java.util.List;

/**
 * Photo grid of a form. A Photo without thumb is the "add" tile. A thumb containing "/" is a
 * local file, any other thumb a server key. Mode 0 lets each photo be deleted, mode 1 only shows.
 */
public class AddPhotoAdapter extends BaseQuickAdapter<Photo, BaseViewHolder> {

    public interface DeletePhotoLister {
        void onDelete(int position);
    }

    private final Context context;
    private final int mode;
    private final DeletePhotoLister deleteLister;

    public AddPhotoAdapter(Context context, List<Photo> data, int mode, DeletePhotoLister deleteLister) {
        super(R.layout.layout_add_photo_item, data);
        this.context = context;
        this.mode = mode;
        // A null listener is allowed: delete buttons still show in mode 0, but taps do nothing.
        this.deleteLister = deleteLister;
    }

    @Override
    protected void convert(final BaseViewHolder helper, Photo item) {
        ImageView photo = helper.getView(R.id.iv_photo);
        View delete = helper.getView(R.id.iv_delete);
        String thumb = item.getThumb();
        // Glide.clear cancels any load still pending for this recycled view, so a late image
        // cannot overwrite the add icon.
        if (thumb == null) {
            Glide.clear(photo);
            photo.setImageResource(R.drawable.icon_add_photo);
            delete.setVisibility(View.GONE);
            return;
        }
        // Thumbs are told apart only by a slash: a path such as "/sdcard/a.jpg" loads as a File,
        // and a key with no slash goes through ApiProvider.getImageUrl.
        if (thumb.contains("/")) {
            Glide.with(context).load(new File(thumb)).placeholder(R.drawable.icon_photo_default).into(photo);
        } else {
            Glide.with(context).load(ApiProvider.getImageUrl(thumb)).placeholder(R.drawable.icon_photo_default).into(photo);
        }
        if (mode == 0) {
            delete.setVisibility(View.VISIBLE);
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time rather than bind time, because rows may
                    // have shifted after an earlier delete. A value of -1 means the holder is no
                    // longer bound to data, so nothing is reported.
                    int position = helper.getAdapterPosition();
                    if (position != -1 && deleteLister != null) {
                        deleteLister.onDelete(position);
                    }
                }
            });
        } else {
            delete.setVisibility(View.GONE);
        }
    }
}
