/*
 * Shows unit types in a single-layout list, each by its type name, prefixed by the parent type
 * name and a dash when the parent name is not null; for example, parent "P" and type "T" give
 * "P-T".
 */
package com.grid.client.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.grid.client.R;
import com.grid.client.api.model.UnitTypeBean;

import java.util.List;

public class UnitTypeHistoryAdapter extends BaseQuickAdapter<UnitTypeBean, BaseViewHolder> {

    public UnitTypeHistoryAdapter(List<UnitTypeBean> authors) {
        super(R.layout.unit_type_history_item, authors);
    }

    @Override
    protected void convert(BaseViewHolder helper, UnitTypeBean item) {
        if(item.getParent_type_name()==null){
            helper.setText(com.gsgrid.client.R.id.name, item.getSunit_type_name());
        }else{
            helper.setText(com.gsgrid.client.R.id.name, item.getParent_type_name()+"-"+item.getSunit_type_name());
        }

    }
}
