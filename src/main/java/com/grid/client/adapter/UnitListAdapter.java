/*
 * Binds each UnitBean to a list row showing its name, address and a risk badge derived from its
 * score. A status view is visible only while is_completed is 0, and a fixed note appears only when
 * check_status is 1.
 */
package com.grid.client.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.grid.client.R;
import com.grid.client.api.model.UnitBean;

import java.util.List;

public class UnitListAdapter extends BaseQuickAdapter<UnitBean, BaseViewHolder> {
    Activity mActivity;
    private final Handler mHandler;

    public UnitListAdapter(Activity mActivity, List<UnitBean> data, Handler mHandler1) {
        super(R.layout.layout_unit_list_item, data);
        this.mActivity = mActivity;
        this.mHandler = mHandler1;
    }

    @Override
    protected void convert(BaseViewHolder helper, UnitBean item) {
        helper.setText(com.gsgrid.client.R.id.unit_name, item.getSunit_name());
        TextView tvState = helper.getView(R.id.unit_state);
        // Score buckets: 0 gives the first label on blue, 1 or 2 the second on amber, and 3 or
        // more the third on red; for example, score 2 matches only the middle block.
        int score = item.getScore();
        TextView status = helper.getView(R.id.tv_status);
        if (item.getIs_completed() == 0) {
            status.setVisibility(View.VISIBLE);
        }else{
            status.setVisibility(View.GONE);
        }
        if (score == 0) {
            tvState.setBackgroundColor(Color.parseColor("#FF008BFE"));
            tvState.setText("低风险");
        }
        if (score == 1 || score == 2) {
            tvState.setBackgroundColor(Color.parseColor("#FFFDB301"));
            tvState.setText("中风险");
        }
        if (score >= 3) {
            tvState.setBackgroundColor(Color.parseColor("#FFFD0001"));
            tvState.setText("高风险");
        }
        helper.setText(R.id.unit_address, item.getAddress());
        // Any value other than 1 clears the text, so a recycled row never keeps an earlier unit's
        // note.
        if(item.getCheck_status()==1){
            helper.setText(R.id.unit_status, "发现隐患");
        }else{
            helper.setText(R.id.unit_status, "");
        }
    }
}
