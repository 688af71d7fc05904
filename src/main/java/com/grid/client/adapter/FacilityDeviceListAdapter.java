package com.grid.client.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.grid.client.R;
import com.grid.client.api.model.FacilityDeviceBean;

import java.util.List;

/**
 * Public fire facility rows, in the unit row layout: name, check state badge, "incomplete"
 * badge, location. The handler is kept for the screen but not used here.
 */
public class FacilityDeviceListAdapter extends BaseQuickAdapter<FacilityDeviceBean, BaseViewHolder> {
    Activity mActivity;
    private final Handler mHandler;

    public FacilityDeviceListAdapter(Activity mActivity, List<FacilityDeviceBean> data, Handler mHandler) {
        super(R.layout.layout_unit_list_item, data);
        this.mActivity = mActivity;
        this.mHandler = mHandler;
    }

    @Override
    protected void convert(BaseViewHolder helper, FacilityDeviceBean item) {
        helper.setText(R.id.unit_name, item.getName());
        helper.setText(R.id.unit_address, item.getLocation());
        TextView tvState = helper.getView(R.id.unit_state);
        tvState.setVisibility(View.VISIBLE);
        // check_status 0 is normal; any other value is a fault found at the last check.
        if (item.getCheck_status() == 0) {
            tvState.setBackgroundColor(Color.parseColor("#FF008BFE"));
            tvState.setText("正常");
        } else {
            tvState.setBackgroundColor(Color.parseColor("#FFFD0001"));
            tvState.setText("异常");
        }
        helper.getView(R.id.tv_status).setVisibility(item.getIs_completed() == 0 ? View.VISIBLE : View.GONE);
        helper.setText(R.id.unit_status, "");
    }
}
