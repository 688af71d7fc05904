package com.grid.client.adapter;

import android.app.Activity;
import android.graphics.Color;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.grid.client.R;
import com.grid.client.api.model.SmallCheckInfo;
import com.grid.client.api.model.TodoNormalTaskBean;
import com.grid.client.util.Utils;

import java.io.Serializable;
import java.util.List;

/**
 * Rows of one home card. Hidden dangers (SmallCheckInfo) show the unit and the rectify deadline;
 * tasks (TodoNormalTaskBean) show their name and deadline, guide tasks (card type 12) their memo.
 * An overdue deadline is red.
 */
public class SmallGriderHomeDataListAdapter extends BaseQuickAdapter<Serializable, BaseViewHolder> {

    private static final int TYPE_GUIDE = 12;

    private final Activity mActivity;
    /**
     * The card type is chosen by the caller; only the value 12 changes how tasks are drawn.
     */
    private final int type;

    public SmallGriderHomeDataListAdapter(Activity activity, int layoutResId, List<Serializable> data, int type) {
        super(layoutResId, data);
        this.mActivity = activity;
        this.type = type;
    }

    @Override
    protected void convert(BaseViewHolder helper, Serializable item) {
        String deadline;
        if (item instanceof SmallCheckInfo) {
            SmallCheckInfo check = (SmallCheckInfo) item;
            // A missing unit_info leaves the name blank instead of throwing.
            helper.setText(R.id.name, check.getUnit_info() == null ? "" : check.getUnit_info().getSunit_name());
            deadline = check.getRectify_deadline();
            helper.setText(R.id.status, "整改截止：" + deadline);
        } else if (item instanceof TodoNormalTaskBean) {
            TodoNormalTaskBean task = (TodoNormalTaskBean) item;
            if (type != TYPE_GUIDE) {
                // Non-guide tasks are drawn entirely by the shared task binder and return early,
                // so the deadline coloring below never touches them.
                TodoTaskListAdapter.bindTask(helper, task);
                return;
            }
            helper.setText(R.id.name, task.getMemo());
            deadline = task.getDeadline();
            helper.setText(R.id.status, "截止时间:" + deadline);
        } else {
            // Any other item type leaves the recycled row showing whatever it was last bound with.
            return;
        }
        // Red when Utils.isAfter is true for the deadline string, dark gray otherwise.
        helper.setTextColor(R.id.status, Utils.isAfter(deadline)
                ? Color.parseColor("#ffff0000") : Color.parseColor("#ff333333"));
    }
}
