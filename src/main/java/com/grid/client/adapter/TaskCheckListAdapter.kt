/*
 * Binds a mixed list of Serializable records to one shared row layout, branching on the runtime
 * type of each item. Four types are handled: patrol checks, device checks, rechecks and guide
 * records. Each branch chooses its own texts for the name, address and status slots, and they
 * share the same colour values for good and bad states. An item of any other type is skipped, and
 * its row keeps whatever an earlier bind left in the recycled views. The Activity and Handler
 * passed in are stored but not read by convert.
 */
package com.grid.client.adapter

import android.app.Activity
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.grid.client.R
import com.grid.client.api.model.DeviceCheckDetailBean
import com.grid.client.api.model.GuideRecordInfo
import com.grid.client.api.model.SmallCheckInfo
import com.grid.client.api.response.GetDoneSmallCheckResponse

import java.io.Serializable

class TaskCheckListAdapter(internal var mActivity: Activity, data: List<Serializable>?, private val mHandler: Handler) : BaseQuickAdapter<Serializable, BaseViewHolder>(R.layout.layout_unit_check_list_item, data) {
    override fun convert(helper: BaseViewHolder, item: Serializable) {
        // Patrol check: the only branch here that makes done_time visible, with the creation time
        // behind a "完成时间" label.
        if (item is SmallCheckInfo) {
            helper.setText(R.id.done_time, "完成时间: " + item.created_at)
            helper.setText(R.id.unit_address, item.unit_info.sunit_name)
            helper.setText(com.gsgrid.client.R.id.unit_name, item.task_info.task_name)
            helper.setVisible(R.id.done_time, true)
            val s = item.unit_info.sunit_name
            // A patrol_result of 0 or 1 shows "正常". Any other value shows the fault count, so
            // fault_count 3 reads "发现3个隐患".
            when (item.patrol_result) {
                0, 1 -> {
                    helper.setText(R.id.unit_status, "正常")
                    helper.getView<TextView>(R.id.unit_status).setTextColor(-0xff7301)
                }
                else -> {
                    helper.setText(R.id.unit_status, "发现" + item.fault_count + "个隐患")
                    helper.getView<TextView>(R.id.unit_status).setTextColor(-0x4c00)
                }
            }
            // Route check: only rational values 0 and 1 set in_grid. The same 0/1 mapping and
            // background colours repeat in the device and recheck branches, so a colour change has
            // to be made in all three.
            when (item.rational) {
                0 -> {
                    helper.setText(R.id.in_grid, "轨迹合理")
                    helper.getView<TextView>(R.id.in_grid).setBackgroundColor(-0xff5b01)
                }
                1 -> {
                    helper.setText(R.id.in_grid, "轨迹不合理")
                    helper.getView<TextView>(R.id.in_grid).setBackgroundColor(-0xa65dd)
                }
            }
        } else if (item is DeviceCheckDetailBean) {
            // Device check: the name slot shows the creation time, the address slot shows the
            // facility name, and the row icon is swapped to publicity_icon.
            helper.setText(com.gsgrid.client.R.id.unit_name, item.create_time)
            helper.setText(R.id.unit_address, item.facility_name)
            helper.getView<ImageView>(R.id.icon).setImageResource(R.drawable.publicity_icon)
            // Only 0 ("正常") and 1 ("故障") set unit_status. Any other check_result leaves the status
            // text and colour from a previous bind.
            when (item.check_result) {
                0 -> {
                    helper.getView<TextView>(R.id.unit_status).setTextColor(-0xff7301)
                    helper.setText(R.id.unit_status, "正常")
                }
                1 -> {
                    helper.setText(R.id.unit_status, "故障")
                    helper.getView<TextView>(R.id.unit_status).setTextColor(-0x4c00)
                }
            }
            when (item.rational) {
                0 -> {
                    helper.setText(R.id.in_grid, "轨迹合理")
                    helper.getView<TextView>(R.id.in_grid).setBackgroundColor(-0xff5b01)
                }
                1 -> {
                    helper.setText(R.id.in_grid, "轨迹不合理")
                    helper.getView<TextView>(R.id.in_grid).setBackgroundColor(-0xa65dd)
                }
            }
        } else if (item is GetDoneSmallCheckResponse.DataBean.SmallCheckListBean) {
            // Recheck: the name slot shows recheck_time, and the address comes from the nested
            // small_check_info, not from the outer bean.
            helper.setText(com.gsgrid.client.R.id.unit_name, item.small_check_info.recheck_time)
            helper.setText(R.id.unit_address, item.small_check_info.unit_name)
            // Only 0 ("复核通过") and 2 ("复核未通过") write a status. The text colour is never set in this
            // branch, so it keeps the colour of whichever item last used the view.
            when (item.small_check_info.check_result) {
                0 -> {
                    helper.setText(R.id.unit_status, "复核通过")
                }
                2 -> {
                    helper.setText(R.id.unit_status, "复核未通过")
                }
            }
            when (item.rational) {
                0 -> {
                    helper.setText(R.id.in_grid, "轨迹合理")
                    helper.getView<TextView>(R.id.in_grid).setBackgroundColor(-0xff5b01)
                }
                1 -> {
                    helper.setText(R.id.in_grid, "轨迹不合理")
                    helper.getView<TextView>(R.id.in_grid).setBackgroundColor(-0xa65dd)
                }
            }
        } else if (item is GuideRecordInfo) {
            // Guide record: done_time carries the guide time with a "指导时间" label. The name slot
            // also shows the guide time, read through the getter.
            helper.setText(R.id.done_time, "指导时间: " + item.guide_time)
            helper.setText(R.id.unit_address, item.getGrid_name())
            helper.setText(com.gsgrid.client.R.id.unit_name, item.getGuide_time())
            // The status slot holds the guide's real name rather than a result, so it gets a
            // neutral colour and a fixed size.
            helper.setText(R.id.unit_status, item.getReal_name())
            helper.getView<TextView>(R.id.unit_status).setTextColor(-0x99999a)
            (helper.getView<View>(R.id.unit_status) as TextView).setTextSize(15f)
            helper.getView<ImageView>(R.id.icon).setImageResource(R.drawable.grid_icon)
            // task_status 1 shows "已完成" with the good colour, and 2 shows "待完成" with the bad
            // colour. Other values leave in_grid untouched.
            when (item.getTask_status()) {
                1 -> {
                    helper.setText(R.id.in_grid, "已完成")
                    helper.getView<TextView>(R.id.in_grid).setBackgroundColor(-0xff5b01)
                }
                2 -> {
                    helper.setText(R.id.in_grid, "待完成")
                    helper.getView<TextView>(R.id.in_grid).setBackgroundColor(-0xa65dd)
                }
            }
        }
    }
}
