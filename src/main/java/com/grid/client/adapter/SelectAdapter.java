/*
 * Shows SelectBean chips whose selected look comes from an SDSelectManager that tracks selection
 * by data index. Taps go only to the item click callback. When that code changes the manager's
 * selection, the manager's change listener refreshes the affected row. setNewData hands the
 * replacement list to the manager so its indices keep matching the adapter's data.
 */
package com.grid.client.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.grid.client.R;
import com.grid.client.model.SelectBean;

import framework.hz.salmon.adapter.common.list.SDItemClickCallback;
import framework.hz.salmon.adapter.common.list.SDSelectManager;

import java.util.List;

/**
 * Filter chips: each SelectBean is a chip drawn selected or not by the select manager. A tap is
 * only reported to the item click callback, which decides what to select.
 */
public class SelectAdapter extends BaseQuickAdapter<SelectBean, BaseViewHolder> {

    private final Activity activity;
    private final SDSelectManager<SelectBean> selectManager;
    /**
     * May stay null, in which case taps are ignored.
     */
    private SDItemClickCallback<SelectBean> itemClickCallback;

    /** Several chips may be selected. */
    public SelectAdapter(List<SelectBean> data, Activity activity) {
        this(data, activity, SDSelectManager.Mode.MULTI);
    }

    public SelectAdapter(List<SelectBean> data, Activity activity, SDSelectManager.Mode mode) {
        super(R.layout.layout_select_item, data);
        this.activity = activity;
        selectManager = new SDSelectManager<>(mode);
        // The manager gets the adapter's own list, so its indices match positions in getData().
        selectManager.setItems(getData());
        selectManager.setOnSelectChangeListener(new SDSelectManager.OnSelectChangeListener() {
            @Override
            public void onSelectChanged(int index, boolean selected) {
                // Manager indices count data items only, so header rows are added to get the
                // adapter position. For example, index 2 with one header refreshes adapter row 3.
                notifyItemChanged(index + getHeaderLayoutCount());
            }
        });
    }

    public SDSelectManager<SelectBean> getSelectManager() {
        return selectManager;
    }

    public void setItemClickCallback(SDItemClickCallback<SelectBean> itemClickCallback) {
        this.itemClickCallback = itemClickCallback;
    }

    @Override
    public void setNewData(List<SelectBean> data) {
        super.setNewData(data);
        // Without this call, the manager would keep the old list and report selection against
        // stale items.
        selectManager.setItems(getData());
    }

    @Override
    protected void convert(final BaseViewHolder helper, final SelectBean item) {
        TextView name = helper.getView(R.id.tv_name);
        name.setText(item.getName());
        // The selected state is looked up by the item's index in the data. indexOf returns the
        // first equal entry, so duplicates that compare equal share the first one's state.
        name.setSelected(selectManager.isSelected(getData().indexOf(item)));
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Headers are subtracted so the index fits getData(). A negative result, such as a
                // detached holder's -1 minus the header count, is skipped.
                int index = helper.getAdapterPosition() - getHeaderLayoutCount();
                if (itemClickCallback != null && index >= 0) {
                    itemClickCallback.onItemClick(index, getData().get(index), v);
                }
            }
        });
    }
}
