/*
 * Binds each CheckItemUnitInfoBean into one row of the fixed layout_statistic_item layout: the
 * check item text and the number of units.
 */
package com.grid.client.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.grid.client.R;
import com.grid.client.model.CheckItemUnitInfoBean;

import java.util.List;

/**
 * Statistics table rows: a check item and the number of units found with it.
 */
public class StatisticAdapter extends BaseQuickAdapter<CheckItemUnitInfoBean, BaseViewHolder> {

    public StatisticAdapter(List<CheckItemUnitInfoBean> data) {
        super(R.layout.layout_statistic_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CheckItemUnitInfoBean item) {
        helper.setText(R.id.tv_name, item.getCheck_item());
        // The count is converted to a string, because an int passed to setText would be read as a
        // string resource id.
        helper.setText(R.id.tv_count, String.valueOf(item.getUnit_count()));
    }
}
