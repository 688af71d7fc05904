/*
 * Binds each GridNode to a layout_sub_grid_tem row, showing the grid name and three counts. The
 * counts are all tasks, units and facilities, each written into its own UpLowTextView. The counts
 * are converted to strings directly, so a zero shows as "0".
 */
package com.grid.client.adapter

import android.app.Activity

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.grid.client.R
import com.grid.client.view.UpLowTextView

import me.texy.treeview.GridNode

class SubGridAdapter(internal var mActivity: Activity, data: List<GridNode>?) : BaseQuickAdapter<GridNode, BaseViewHolder>(R.layout.layout_sub_grid_tem, data) {
    override fun convert(helper: BaseViewHolder, item: GridNode) {
        helper.setText(com.gsgrid.client.R.id.tv_grid_name, item.grid_name)
        val utv_todo: UpLowTextView = helper.getView(com.gsgrid.client.R.id.utv_todo)
        val utv_unit: UpLowTextView = helper.getView(R.id.utv_unit)
        val utv_device: UpLowTextView = helper.getView(R.id.utv_device)
        utv_todo.text = item.all_tasks_count.toString()
        utv_unit.text = item.unit_count.toString()
        utv_device.text = item.facility_count.toString()
    }
}
