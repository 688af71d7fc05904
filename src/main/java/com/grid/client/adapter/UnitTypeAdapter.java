/*
 * Renders a two-level tree of unit types for picking one. Level-one rows with sub-levels expand or
 * collapse in place. Level-one rows without sub-levels, and every level-two row, report a click by
 * sending a message with what 1001 and the clicked bean to the handler given at construction. The
 * bean passed in as the current selection, if any, gets a check icon on whichever row has the same
 * id.
 */
package com.grid.client.adapter;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.grid.client.R;
import com.grid.client.api.model.UnitTypeBean;

import java.util.List;

public class UnitTypeAdapter extends BaseMultiItemQuickAdapter<UnitTypeBean, BaseViewHolder> {
    /**
     * Each bean's item type must be one of these to map to a layout registered in the constructor.
     */
    public static final int TYPE_1 = 1;
    public static final int TYPE_2 = 2;
    private static final String TAG = UnitTypeAdapter.class.getSimpleName();
    private Handler mHandler;
    /**
     * The current selection, compared only by id in convert; null means no row is marked.
     */
    private final UnitTypeBean deviceTypeBean;

    public UnitTypeAdapter(List<UnitTypeBean> data, Handler mHandler, UnitTypeBean bean) {
        super(data);
        this.mHandler = mHandler;
        this.deviceTypeBean = bean;
        addItemType(TYPE_1, R.layout.item_expandable_lv1);
        addItemType(TYPE_2, R.layout.item_expandable_lv4);
    }

    @Override
    protected void convert(final BaseViewHolder holder, final UnitTypeBean item) {
        switch (holder.getItemViewType()) {
            case TYPE_1:
                holder.setText(me.texy.treeview.R.id.title, item.getSunit_type_name());
                if (item.getSub_levels() == null || item.getSub_levels().size() == 0) {
                    // leaf type: report the selection to the handler
                    holder.setImageResource(R.id.iv, 0);
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Message message = new Message();
                            message.what = 1001;
                            message.obj = item;
                            mHandler.sendMessage(message);
                        }
                    });
                } else {
                    holder.setImageResource(R.id.iv, item.isExpanded() ? R.drawable.shangla : R.drawable.xiala0);
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The position is read at click time rather than bind time because
                            // expanding or collapsing rows above it shifts it; false turns off the
                            // animation.
                            int pos = holder.getAdapterPosition();
                            if (item.isExpanded()) {
                                collapse(pos, false);
                            } else {
                                expand(pos, false);
                            }
                        }
                    });

                }
                // Runs after the click setup and overrides its icon. A matching id shows the
                // check; otherwise the icon is reset to blank or to the arrow, because the holder
                // may still show an earlier item's check.
                if (deviceTypeBean != null) {
                    if (deviceTypeBean.getId() == item.getId()) {
                        holder.setImageResource(R.id.iv, R.drawable.yes);
                    } else {
                        if (item.getSub_levels() == null || item.getSub_levels().size() == 0) {
                            holder.setImageDrawable(R.id.iv, null);
                            // Leaves the switch early, since a leaf row needs no arrow.
                            break;
                        }
                        holder.setImageResource(R.id.iv, item.isExpanded() ? R.drawable.shangla : R.drawable.xiala0);
                    }
                }
                break;
            case TYPE_2:
                holder.setText(R.id.tv, item.getSunit_type_name());
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Message message = new Message();
                        message.what = 1001;
                        message.obj = item;
                        mHandler.sendMessage(message);
                    }
                });
                // With no selection the checked view is left untouched.
                if (deviceTypeBean != null) {
                    if (deviceTypeBean.getId() == item.getId()) {
                        holder.setImageResource(R.id.checked, R.drawable.yes);
                    } else {
                        holder.setImageDrawable(R.id.checked, null);
                    }
                }
                break;
        }
    }

}
