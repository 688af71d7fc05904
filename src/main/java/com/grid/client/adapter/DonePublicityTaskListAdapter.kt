/*
 * Binds completed publicity tasks into rows showing the task name, the completion time and a badge
 * for whether the track was reasonable. getWeekDays converts a year, a week number and an offset
 * into a Sunday-to-Saturday date range. convert parses the creation time before it fills the row's
 * views.
 */
package com.grid.client.adapter

import android.app.Activity
import android.os.Handler
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.grid.client.R
import com.grid.client.api.response.GetDonePublicityTaskResponse

import java.text.SimpleDateFormat
import java.util.Calendar

class DonePublicityTaskListAdapter(internal var mActivity:Activity, data: List<GetDonePublicityTaskResponse.DataBean.PublicityListBean>?,private val mHandler: Handler) : BaseQuickAdapter<GetDonePublicityTaskResponse.DataBean.PublicityListBean, BaseViewHolder>(R.layout.layout_done_publicity_task_list_item,data){
    /**
     * The offset is applied against a 52-week year. Week 50 plus 4 becomes week 2 of the next
     * year, week 2 minus 3 becomes week 51 of the previous year, and any other case keeps the
     * year. The result is "yyyy-MM-dd~yyyy-MM-dd" for that week's Sunday and the Saturday six days
     * later.
     */
    private fun getWeekDays(year: Int, week: Int, targetNum: Int): String {
        var tempWeek = week
        var tempYear = year
        if (tempWeek + targetNum > 52) {
            // 进入下一年

            tempYear++
            tempWeek = tempWeek + targetNum - 52
        } else if (tempWeek + targetNum <= 0) {
            // 进入上一年
            tempYear--

            tempWeek = tempWeek + targetNum + 52
        } else {
            tempWeek += targetNum
        }

        val sdf = SimpleDateFormat("yyyy-MM-dd")
        val cal = Calendar.getInstance()
        // 设置一周的第一天是周日
        cal.firstDayOfWeek = Calendar.SUNDAY
        // 设置上一年或下一年
        cal.set(Calendar.YEAR, tempYear)
        // 设置周
        cal.set(Calendar.WEEK_OF_YEAR, tempWeek)
        // 设置为周日
        cal.set(Calendar.DAY_OF_WEEK, cal.firstDayOfWeek)
        // 周日的日期
        val beginDate = sdf.format(cal.time)
        // 移动到周六
        cal.add(Calendar.DAY_OF_WEEK, 6)
        // 周六日期
        val endDate = sdf.format(cal.time)

        return "$beginDate~$endDate"
    }
    override fun convert(helper: BaseViewHolder, item: GetDonePublicityTaskResponse.DataBean.PublicityListBean) {

        val createTime = item.create_time
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val c = Calendar.getInstance()
        // A create_time not in the yyyy-MM-dd HH:mm:ss pattern makes parse throw here, before any
        // view of the row is filled.
        c.time = sdf.parse(createTime)
        helper.setText(R.id.task_name,item.name)
        // The label is joined directly to the raw create_time string, with no separator and no
        // reformatting.
        helper.setText(R.id.task_time_range,"完成时间" + item.create_time)
        // Values other than 0 and 1 leave the badge as this recycled view last showed it.
        when(item.rational){
            0 -> {
                helper.setText(R.id.in_grid,"轨迹合理")
                helper.getView<TextView>(R.id.in_grid).setBackgroundColor(0xff00a4ff.toInt())
            }
            1 ->{
                helper.setText(R.id.in_grid,"轨迹不合理")
                helper.getView<TextView>(R.id.in_grid).setBackgroundColor(0xfff59a23.toInt())
            }
        }

    }
}
