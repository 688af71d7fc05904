/*
 * Binds completed meeting tasks into list rows showing the task title, its completion time and
 * whether its track was judged reasonable. The helper getWeekDays turns a year, a week number and
 * a week offset into a Sunday-to-Saturday date range string. convert parses the creation time
 * first and then fills the row's views.
 */
package com.grid.client.adapter

import android.app.Activity
import android.os.Handler
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.grid.client.R
import com.grid.client.api.response.GetDoneMeetingTaskResponse

import java.text.SimpleDateFormat
import java.util.Calendar

class DoneMeetingTaskListAdapter(internal var mActivity:Activity, data: List<GetDoneMeetingTaskResponse.DataBean.MeetingListBean>?,private val mHandler: Handler) : BaseQuickAdapter<GetDoneMeetingTaskResponse.DataBean.MeetingListBean, BaseViewHolder>(R.layout.layout_done_publicity_task_list_item,data){
    /**
     * Shifts week by targetNum against a 52-week year, then formats that week's Sunday and the
     * Saturday six days later as yyyy-MM-dd, joined by a tilde. For example, week 51 with
     * targetNum 3 gives 54, so the year goes up by one and week 2 is used. Week 1 with targetNum
     * -1 gives 0, so it moves to week 52 of the previous year.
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
    override fun convert(helper: BaseViewHolder, item: GetDoneMeetingTaskResponse.DataBean.MeetingListBean) {

        val createTime = item.create_time
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val c = Calendar.getInstance()
        // parse throws ParseException when create_time does not match yyyy-MM-dd HH:mm:ss, which
        // aborts binding of this row.
        c.time = sdf.parse(createTime)
        // Falls back to topic when task_name is null.
        helper.setText(R.id.task_name,if (item.task_name == null) item.topic else item.task_name)
        helper.setText(R.id.task_time_range,"完成时间" + item.create_time)
        // Only rational values 0 and 1 change the badge; any other value leaves the text and
        // background this recycled view last had.
        when(item.rational){
            0 ->{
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
