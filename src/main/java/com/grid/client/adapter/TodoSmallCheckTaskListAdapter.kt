/*
 * Binds pending small-check tasks that need rectifying to rows. Each row shows the unit name,
 * address, inspector and rectify deadline, plus a status with its fault count.
 */
package com.grid.client.adapter

import android.app.Activity
import android.os.Handler
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.grid.client.R
import com.grid.client.api.model.SmallCheckInfo
import com.grid.client.util.Utils

class TodoSmallCheckTaskListAdapter(internal var mActivity: Activity, data: List<SmallCheckInfo>?, private val mHandler: Handler) : BaseQuickAdapter<SmallCheckInfo, BaseViewHolder>(R.layout.layout_todo_small_check_task_list_item, data) {
    override fun convert(helper: BaseViewHolder, item: SmallCheckInfo) {
        val tvStatus: TextView = helper.getView(com.gsgrid.client.R.id.tv_time)
        helper.setText(com.gsgrid.client.R.id.unit_name, item.unit_info.sunit_name)
        helper.setText(R.id.unit_address, item.unit_info.address)
        helper.setText(R.id.tv_person, "检查人：" + item.creator_info.real_name)
        // When Utils.isAfter returns true for the deadline, the deadline text gets the first
        // colour, otherwise the second. It is set on every bind, so recycled rows never keep a
        // stale colour.
        if (Utils.isAfter(item.rectify_deadline)) {
            tvStatus.setTextColor(-0x10000)
        } else {
            tvStatus.setTextColor(-0xcccccd)
        }
        helper.setText(com.gsgrid.client.R.id.tv_time, "整改截止：" + item.rectify_deadline)
        // Status and fault count are joined, for example status_desc "待整改" with fault_count 2
        // gives "待整改(2个)".
        helper.setText(com.gsgrid.client.R.id.status, item.status_desc + "(" + item.fault_count + "个)")
    }
}
