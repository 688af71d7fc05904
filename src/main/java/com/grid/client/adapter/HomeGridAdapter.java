/*
 * Binds each SubGridInfo from the home data response into one row: the grid name plus four counts
 * in UpLowTextView cells (all tasks, tasks completed this month, units and facilities). A tap on
 * any row starts SubGridlistActivity for that grid, with the grid id passed as an Intent extra.
 */
package com.grid.client.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.grid.client.R;
import com.grid.client.api.response.SmallGriderHomeDataResponse;
import com.grid.client.ui.grid.SubGridlistActivity;
import com.grid.client.view.UpLowTextView;

import java.util.List;

/**
 * Home rows of the user's sub-grids: name, tasks, tasks done this month, units and facilities.
 * A tap opens that grid's own sub-grid list.
 */
public class HomeGridAdapter extends BaseQuickAdapter<SmallGriderHomeDataResponse.SubGridInfo, BaseViewHolder> {

    private final Context context;

    /**
     * The layout id comes from the caller, so that layout must contain tv_grid_name and the four
     * UpLowTextView ids that convert looks up. Otherwise the casts or lookups fail.
     */
    public HomeGridAdapter(Context context, int layoutResId, List<SmallGriderHomeDataResponse.SubGridInfo> data) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, final SmallGriderHomeDataResponse.SubGridInfo item) {
        helper.setText(R.id.tv_grid_name, item.getGrid_name());
        ((UpLowTextView) helper.getView(R.id.utv_todo)).setText(String.valueOf(item.getAll_tasks_count()));
        ((UpLowTextView) helper.getView(R.id.utv_comp)).setText(String.valueOf(item.getMonth_task_comp_count()));
        ((UpLowTextView) helper.getView(R.id.utv_unit)).setText(String.valueOf(item.getUnit_count()));
        ((UpLowTextView) helper.getView(R.id.utv_device)).setText(String.valueOf(item.getFacility_count()));
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SubGridlistActivity.class);
                // The extra key "grid_id" must match the key SubGridlistActivity reads. The item
                // is final so that each row's listener captures that row's own grid.
                intent.putExtra("grid_id", item.getId());
                context.startActivity(intent);
            }
        });
    }
}
