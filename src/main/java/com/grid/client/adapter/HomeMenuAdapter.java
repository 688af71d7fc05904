/*
 * Binds each HomeMenuItem to an icon and a name, and overlays a count badge taken from a parallel
 * int array indexed like the data list. The array is held by reference, so new counts written into
 * it show once rows are rebound.
 */
package com.grid.client.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.grid.client.R;
import com.grid.client.api.model.HomeMenuItem;

import java.util.List;

/**
 * Home top menu: an icon and a name per item, with a count badge where badgeCounts has a
 * positive number at that item's index.
 */
public class HomeMenuAdapter extends BaseQuickAdapter<HomeMenuItem, BaseViewHolder> {

    private final Context context;
    private final int[] badgeCounts;

    public HomeMenuAdapter(Context context, int layoutResId, List<HomeMenuItem> data, int[] badgeCounts) {
        super(layoutResId, data);
        this.context = context;
        this.badgeCounts = badgeCounts;
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeMenuItem item) {
        helper.setImageResource(R.id.iv_icon, item.getIcon());
        helper.setText(R.id.tv_name, item.getMenuName());
        // HomeMenuItem does not override equals, so indexOf matches by identity. An item not in
        // getData() gives -1.
        int index = getData().indexOf(item);
        // A null array, a -1 index or an index past the array's end all give 0, which hides the
        // badge.
        int count = badgeCounts != null && index >= 0 && index < badgeCounts.length ? badgeCounts[index] : 0;
        TextView badge = helper.getView(R.id.tv_badge);
        if (count > 0) {
            badge.setVisibility(View.VISIBLE);
            // Large counts are capped in text: 150 shows as "99+" and 7 shows as "7".
            badge.setText(count > 99 ? "99+" : String.valueOf(count));
        } else {
            badge.setVisibility(View.GONE);
        }
    }
}
