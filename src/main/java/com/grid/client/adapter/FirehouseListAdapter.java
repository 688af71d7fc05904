package com.grid.client.adapter;

import android.app.Activity;
import android.os.Handler;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.grid.client.R;
import com.grid.client.api.model.StationBean;

import java.util.List;

/**
 * Fire station rows, in the unit row layout: name, address and station type. The handler is kept
 * for the screen but not used here.
 */
public class FirehouseListAdapter extends BaseQuickAdapter<StationBean, BaseViewHolder> {
    Activity mActivity;
    private final Handler mHandler;

    public FirehouseListAdapter(Activity mActivity, List<StationBean> data, Handler mHandler) {
        super(R.layout.layout_unit_list_item, data);
        this.mActivity = mActivity;
        this.mHandler = mHandler;
    }

    @Override
    protected void convert(BaseViewHolder helper, StationBean item) {
        helper.setText(R.id.unit_name, item.getName());
        helper.setText(R.id.unit_address, item.getAddress());
        helper.getView(R.id.unit_state).setVisibility(View.GONE);
        helper.getView(R.id.tv_status).setVisibility(View.GONE);
        helper.setText(R.id.unit_status, item.getType_name());
    }
}
