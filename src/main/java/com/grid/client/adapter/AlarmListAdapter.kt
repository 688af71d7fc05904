/*
 * Binds each alarm record into an alarm list row, showing its location and alarm time. The base
 * adapter owns the list and view recycling and calls convert once for each row it shows.
 */
package com.grid.client.adapter

import android.app.Activity

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.grid.client.R
import com.grid.client.api.response.GetAlarmListRecordResposne

class AlarmListAdapter(internal var mActivity: Activity, data: List<GetAlarmListRecordResposne.DataBean.AlarmListBean>?) : BaseQuickAdapter<GetAlarmListRecordResposne.DataBean.AlarmListBean, BaseViewHolder>(R.layout.layout_alarm_list_item,data) {
    override fun convert(helper: BaseViewHolder, item: GetAlarmListRecordResposne.DataBean.AlarmListBean) {
        helper.setText(R.id.location,item.location)
        helper.setText(R.id.time,item.alarm_time)
    }
}
