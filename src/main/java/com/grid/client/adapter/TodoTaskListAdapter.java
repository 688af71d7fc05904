package com.grid.client.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.grid.client.api.model.TodoNormalTaskBean;
import com.grid.client.util.Utils;
import com.gsgrid.client.R;

import java.util.List;

public class TodoTaskListAdapter extends BaseQuickAdapter<TodoNormalTaskBean,BaseViewHolder> {

    private Activity mContext;

    private boolean isPolice = false;

    public TodoTaskListAdapter(Activity context, int layoutResId, List<TodoNormalTaskBean> data,boolean isPolice) {
        super(layoutResId, data);
        mContext = context;
        this.isPolice = isPolice;
    }

    @Override
    protected void convert(BaseViewHolder helper, TodoNormalTaskBean item) {
        if(isPolice){
            helper.setText(R.id.name,item.getMemo());
            // Unlike bindTask, the deadline is shown as given, without Utils.getTimeStr or any
            // colouring.
            helper.setText(R.id.status,"截止时间:"+item.getDeadline());
        }else{
            bindTask(helper, item);
        }

    }

    /** The name, deadline and its colour of an ordinary (non-police) task row; the home card rows use it too. */
    static void bindTask(BaseViewHolder helper, TodoNormalTaskBean item) {
        // Every case sets both views, so a recycled row keeps no text from an earlier item; only
        // the name differs by type.
        switch (item.getTask_type_id()){
            case 1:
                // Type 1 with unit name "A" and task "B" shows "A-B"; with a null or empty unit
                // name it shows just "B".
                if(TextUtils.isEmpty(item.getUnit_name())){
                    helper.setText(R.id.name,item.getTask_name());
                }else{
                    helper.setText(R.id.name,item.getUnit_name()+"-"+item.getTask_name());
                }
                helper.setText(R.id.status,"截止时间:"+Utils.getTimeStr(item.getDeadline_time()));
                break;
            case 2:
                helper.setText(R.id.name,item.getTask_name());
                helper.setText(R.id.status,"截止时间:"+Utils.getTimeStr(item.getDeadline_time()));
                break;
            case 3:
                // Type 3 ignores the bean's names and always shows this fixed label.
                helper.setText(R.id.name,"单位采集任务");
                helper.setText(R.id.status,"截止时间:"+Utils.getTimeStr(item.getDeadline_time()));
                break;
            case 4:
                helper.setText(R.id.name,item.getFacility_name()+"-"+item.getTask_name());
                helper.setText(R.id.status,"截止时间:"+Utils.getTimeStr(item.getDeadline_time()));
                break;
            default:
                helper.setText(R.id.name,item.getTask_name());
                helper.setText(R.id.status,"截止时间:"+Utils.getTimeStr(item.getDeadline_time()));
                break;
        }
        // Red when Utils.isAfter is true for the deadline, dark grey otherwise; both branches set
        // the colour so a recycled row is always reset.
        if(Utils.isAfter(item.getDeadline_time())){
            helper.setTextColor(R.id.status, Color.parseColor("#ffff0000"));
        }else{
            helper.setTextColor(R.id.status,Color.parseColor("#ff333333"));
        }
    }
}
