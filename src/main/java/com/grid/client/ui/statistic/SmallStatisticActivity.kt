/*
 * Shows a monthly statistics screen: a pie chart of activity counts and a list of per-unit check
 * items for the month held in time. onCreate checks the login and sets up the chart and list.
 * getData then requests the month's figures on an IO thread and passes the response, on the main
 * thread, to initDataSource, which fills the summary text, the chart through setPieData1 and the
 * adapter. Picking a month rewrites time and calls getData again, so time is the state shared by
 * the picker, the request and the date label. The chart and adapter must exist before any response
 * arrives, because initDataSource uses them without checks.
 */
package com.grid.client.ui.statistic

import android.graphics.Color
import android.os.Bundle
import android.os.Message
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bigkoo.pickerview.TimePickerView
import com.github.mikephil.charting.animation.Easing
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.utils.Utils
import com.grid.client.R
import com.grid.client.adapter.StatisticAdapter
import com.grid.client.api.ApiProvider
import com.grid.client.api.response.StatisticResp
import com.grid.client.api.subscriber.BaseSubscriber
import com.grid.client.common.GlobalVariable
import com.grid.client.model.CheckItemUnitInfoBean
import com.grid.client.ui.statistic.view.CustomFormatter
import com.grid.client.ui.statistic.view.MyPieChart
import framework.hz.salmon.base.BaseActivity
import framework.hz.salmon.view.TitleBar
import java.text.SimpleDateFormat
import java.util.Calendar
import kotlinx.android.synthetic.main.activity_small_statistic.*
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * Keeps the selected month in time and the current rows in datas; the picker is built lazily on
 * the first calendar tap and reused after that.
 */
class SmallStatisticActivity : BaseActivity() {
    private var adapter: StatisticAdapter? = null
    private var pvTime: TimePickerView? = null
    /**
     * Starts empty so the adapter can be built before any data arrives; initDataSource replaces it
     * with the server list.
     */
    private var datas: List<CheckItemUnitInfoBean> = ArrayList()
    /**
     * Month in yyyy-MM form; getData sends year and month only when it contains a dash, and
     * onCreate fills it before the first request.
     */
    private var time = ""
    /**
     * Builds the time picker on the first tap on the calendar icon, then shows it on every tap.
     */
    override fun onClick(v: View?) {
        when (v!!.id) {
            com.gsgrid.client.R.id.iv_calendar -> {
                if (pvTime == null) {
                    initTimePicker()
                }
                pvTime!!.show(v)
            }
        }
    }

    /**
     * Returns false, so this screen reports no message as handled.
     */
    override fun handleMessage(msg: Message?): Boolean {
        return false
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_small_statistic)
        // Without a logged-in user there is no token for getData, so the screen closes before any
        // view setup or request.
        if (GlobalVariable.getLoginUser(this) == null) {
            finish()
            return
        }
        // Initialises the chart library's utilities with this context; setPieData1 later calls
        // Utils.convertPixelsToDp, which depends on this.
        Utils.init(this)
        val head = findViewById<TitleBar>(R.id.tb_header)
        head.setPadding(0, BaseActivity.getStatusHeight(this), 0, 0)
        val sdf = SimpleDateFormat("yyyy-MM")
        val sdf1 = SimpleDateFormat("yyyy年MM月")
        val calendar = Calendar.getInstance()
        // The same moment is formatted twice: yyyy-MM for the request, and year and month with
        // Chinese labels for the on-screen date.
        time = sdf.format(calendar.time)
        val tvDate = findViewById<TextView>(R.id.tv_date)
        val instance = Calendar.getInstance()
        tvDate.text = sdf1.format(instance.time)
        // The chart and adapter are set up before getData, because the response handler writes to
        // both without null checks.
        initChart()
        setAdapter()
        getData()
        setOnClickListener(findViewById<ImageView>(R.id.iv_calendar))
    }

    /**
     * Creates the adapter over the empty datas list; later loads go through setNewData instead of
     * a new adapter.
     */
    private fun setAdapter() {
        val rv = findViewById<RecyclerView>(R.id.rlv_data)
        rv.layoutManager = LinearLayoutManager(this)
        adapter = StatisticAdapter(datas)
        val recyclerView = findViewById<RecyclerView>(R.id.rlv_data)
        recyclerView!!.adapter = this.adapter
    }

    /**
     * Sets the chart's fixed look once: percent values, no description or legend, no rotation or
     * tap highlights, and the text shown while there is no data.
     */
    fun initChart() {
        pie_chart.setUsePercentValues(true)
        val description = pie_chart.description
        description.isEnabled = false

        pie_chart.setNoDataTextColor(0xFF333333.toInt())
        pie_chart.setNoDataText("暂无统计数据")
        pie_chart.setExtraOffsets(0f, 10f, 0f,10f)

        pie_chart!!.dragDecelerationFrictionCoef = 0.95f

        pie_chart!!.isDrawHoleEnabled = true
        pie_chart!!.setHoleColor(Color.WHITE)

        pie_chart.setDrawHoleEnabled(false)
        pie_chart.setTransparentCircleColor(Color.WHITE)
        pie_chart.transparentCircleRadius = 44f

        pie_chart.setDrawCenterText(true)

        pie_chart!!.rotationAngle = 3f
        pie_chart!!.isRotationEnabled = false
        pie_chart!!.isHighlightPerTapEnabled = false

        pie_chart.animateY(1200, Easing.EasingOption.EaseInOutQuad)


        val l = pie_chart.legend
        l.isEnabled = false
    }

    /**
     * Lays out slices in a fixed order, with evenly stepped sizes from getPicData, and keeps the
     * real count as each entry's data. With one or no non-zero count it returns without touching
     * the chart, so the previous chart stays.
     */
    private fun setPieData(chart: MyPieChart, data: StatisticResp.DataBean) {
        val entries = java.util.ArrayList<PieEntry>()
        var itemCount = 0
        if (data.unit_input_count > 0) {
            itemCount++
        }
        if (data.unit_check_count > 0) {
            itemCount++
        }
        if (data.facility_input_count > 0) {
            itemCount++
        }
        if (data.facility_check_count > 0) {
            itemCount++
        }
        if (data.meeting_count > 0) {
            itemCount++
        }
        if (data.work_meeting_count > 0) {
            itemCount++
        }
        if (data.publicity_count > 0) {
            itemCount++
        }
        // getPicData divides by itemCount - 1, so this guard also keeps a division by zero out.
        if (itemCount > 1) {
            val colors = java.util.ArrayList<Int>()

            var index = 0
            if (data.meeting_count > 0) {
                val data1 = getPicData(index, itemCount)
                entries.add(PieEntry(data1, "消防联席会议", data.meeting_count))

                colors.add(resources.getColor(R.color.pie_1))
                index++
            }
            if (data.work_meeting_count > 0) {
                val data1 = getPicData(index, itemCount)

                entries.add(PieEntry(data1, "工作例会", data.work_meeting_count))

                colors.add(resources.getColor(R.color.pie_1))
                index++
            }
            if (data.publicity_count > 0) {
                val data1 = getPicData(index, itemCount)

                entries.add(PieEntry(data1, "消防宣传", data.publicity_count))

                colors.add(resources.getColor(R.color.pie_2))
                index++
            }
            if (data.facility_check_count > 0) {
                val data1 = getPicData(index, itemCount)

                entries.add(PieEntry(data1, "设施检查", data.facility_check_count))

                colors.add(resources.getColor(R.color.pie_3))
                index++
            }
            if (data.unit_check_count > 0) {
                val data1 = getPicData(index, itemCount)
                entries.add(PieEntry(data1, "单位检查", data.unit_check_count))

                colors.add(resources.getColor(R.color.pie_4))
                index++
            }
            if (data.unit_input_count > 0) {
                val data1 = getPicData(index, itemCount)

                entries.add(PieEntry(data1, "单位采集", data.unit_input_count))
                colors.add(resources.getColor(R.color.pie_5))
                index++
            }


            if (data.facility_input_count > 0) {
                val data1 = getPicData(index, itemCount)
                entries.add(PieEntry(data1, "设施采集", data.facility_input_count))
                colors.add(resources.getColor(R.color.pie_6))
                index++
            }

            // Labels sit outside the slices on black leader lines; highlighting is off and
            // selectionShift is 0, so a tap never enlarges a slice.
            val dataSet = PieDataSet(entries, "Election Results")
            dataSet.sliceSpace = 0f
            dataSet.selectionShift = 0f
            dataSet.setColors(colors)

            dataSet.valueLinePart1OffsetPercentage = 100f
            dataSet.valueLinePart1Length = 1f
            dataSet.valueLinePart2Length = 0.6f
            dataSet.isHighlightEnabled = false
            dataSet.yValuePosition = PieDataSet.ValuePosition.OUTSIDE_SLICE
            dataSet.xValuePosition = PieDataSet.ValuePosition.OUTSIDE_SLICE
            dataSet.valueLineColor = Color.BLACK


            val data = PieData(dataSet)
            data.setValueFormatter(CustomFormatter())
            data.setValueTextSize(resources.getDimensionPixelSize(R.dimen.x13).toFloat())

            data.isHighlightEnabled = true
            chart.data = data

            // undo all highlights
            chart.highlightValues(null)
            chart.invalidate()
        }
    }

    /**
     * Builds the chart from the seven counts, each with a fixed label and color, sorted ascending
     * so slices run from smallest to largest.
     */
    private fun setPieData1(chart: MyPieChart, data: StatisticResp.DataBean) {
        val entries = java.util.ArrayList<PieEntry>()
        val colors = java.util.ArrayList<Int>()
        val list = arrayListOf<PieDataBean>()
        list.add(PieDataBean("消防联席会议", data.meeting_count,resources.getColor(R.color.pie_1)))
        list.add(PieDataBean("工作例会", data.work_meeting_count, resources.getColor(R.color.pie_7)))
        list.add(PieDataBean("消防宣传", data.publicity_count, resources.getColor(R.color.pie_2)))
        list.add(PieDataBean("设施检查", data.facility_check_count, resources.getColor(R.color.pie_3)))
        list.add(PieDataBean("单位检查", data.unit_check_count, resources.getColor(R.color.pie_4)))
        list.add(PieDataBean("单位采集", data.unit_input_count, resources.getColor(R.color.pie_5)))
        list.add(PieDataBean("设施采集", data.facility_input_count, resources.getColor(R.color.pie_6)))
        val result = list.sortedBy {
            it.percent
        }
        var itemCount = 0
        var per = 0f
        var d: PieDataBean? = null
        // per sums all counts; d becomes the first non-zero item, which is the smallest because
        // the list is sorted.
        for (item in result) {
            per += item.percent
            if (item.percent > 0) {
                itemCount++
                if (d == null) {
                    d = item
                }
            }
        }
        // With every count zero the chart data is cleared, so the no-data text set in initChart
        // appears instead of an empty pie.
        if (itemCount == 0) {
            chart.data = null
            // undo all highlights
            chart.highlightValues(null)
            chart.invalidate()
            return
        }
        // if the smallest slice is large enough, draw real proportions; otherwise spread slices evenly
        if (d!!.percent / per > 1f / 18) {
            for (item in result) {
                if (item.percent > 0) {
                    entries.add(PieEntry(item.percent.toFloat(), item.name, item.percent))
                    colors.add(item.color)
                }
            }
        } else {
            // Slice sizes grow with index and the items are in ascending order, so larger counts
            // still get larger slices, but the angles no longer match the counts; each entry's
            // data keeps the real count.
            var index = 0
            for (item in result) {
                if (item.percent > 0) {
                    val data = getPicData(index, itemCount)
                    entries.add(PieEntry(data, item.name, item.percent))
                    colors.add(item.color)
                    index++
                }
            }
        }


        val dataSet = PieDataSet(entries, "Election Results")
        dataSet.sliceSpace = 0f
        dataSet.selectionShift = 0f
        dataSet.setColors(colors)

        dataSet.valueLinePart1OffsetPercentage = 100f
        dataSet.valueLinePart1Length = 1f
        dataSet.valueLinePart2Length = 0.6f
        dataSet.isHighlightEnabled = false
        dataSet.yValuePosition = PieDataSet.ValuePosition.OUTSIDE_SLICE
        dataSet.xValuePosition = PieDataSet.ValuePosition.OUTSIDE_SLICE
        dataSet.valueLineColor = Color.BLACK


        val data = PieData(dataSet)
        data.setValueFormatter(CustomFormatter())
        // The text size resource is converted from pixels to dp before it is passed, because the
        // chart takes this size in dp.
        data.setValueTextSize(Utils.convertPixelsToDp(resources.getDimensionPixelSize(R.dimen.x26).toFloat()))

        data.isHighlightEnabled = true
        chart.data = data

        // undo all highlights
        chart.highlightValues(null)
        chart.invalidate()

    }

    /**
     * Returns a slice value so that itemCount slices, stepped by a fixed amount from 20, add up to
     * about 360. Example: itemCount 3 gives 600 / 6 = 100, so the slices are 20, 120 and 220,
     * summing to 360. The division is on Ints, so itemCount 4 gives 560 / 12 = 46 and slices of
     * 20, 66, 112 and 158, summing to 356. itemCount must be at least 2.
     */
    private fun getPicData(index: Int, itemCount: Int): Float {
        return (720 - 40 * itemCount) / ((itemCount - 1) * itemCount) * index + 20f
    }

    /**
     * Shows the progress dialog, sends token, year and month, and dismisses the dialog on
     * completion or error.
     */
    private fun getData() {
        showProgressDialog()
        val map = HashMap<String, String>()
        val user = GlobalVariable.getLoginUser(this)
        val token = user!!.access_token
        map["token"] = token!!
        // The month is sent without a leading zero: "05" becomes "5" through toInt.
        if (time.contains("-")) {
            map["year"] = time.split("-")[0]
            map["month"] = time.split("-")[1].toInt().toString()
        }
        // The request runs on an IO thread and results are observed on the main thread, because
        // onNext writes to views.
        ApiProvider.getInstance().gridService.appGridStatistics(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseSubscriber<StatisticResp>(this@SmallStatisticActivity) {

                override fun onCompleted() {
                    super.onCompleted()
                    dismissProgressDialog()
                }

                override fun onError(e: Throwable?) {
                    super.onError(e)
                    dismissProgressDialog()
                }

                // Takes the response as non-null and passes its data straight to initDataSource.
                override fun onNext(t: StatisticResp?) {
                    super.onNext(t)
                    initDataSource(t!!.data)
                }
            })
    }

    private fun initDataSource(data: StatisticResp.DataBean) {
        if (data.comp_task_count > 0) {
            // The rate is rational_count as a whole percent of comp_task_count, truncated: 7 of 9
            // gives 700 / 9 = 77.7, shown as 77%. The branch guard keeps a zero task count out of
            // the division.
            val format = String.format(
                "总数%d个，轨迹合理率%s",
                data.comp_task_count,
                "" + ((100 * data.rational_count).toFloat() / data.comp_task_count).toInt() + "%"
            )
            tv_total.text = format
        } else {
            tv_total.text = ""
        }
        setPieData1(pie_chart, data)
        tv_update_time.text = ""
        // Keeps the new list in datas and hands the same list to the adapter, which replaces the
        // rows it showed.
        datas = data.check_item_unit_info
        adapter!!.setNewData(datas)
    }

    /**
     * Turns a missing time, or the literal text "null", into an empty string; any other value is
     * returned unchanged.
     */
    private fun getTime(time: String?): String {
        if (time == null || TextUtils.equals("null", time)) {
            return ""
        }
        return time
    }


    //Dialog 时间选择器
    private fun initTimePicker() {
        // The picker opens on the current month and allows months from a fixed start up to now; it
        // shows only year and month columns, with empty labels.
        val selectedDate = Calendar.getInstance()
        val startDate = Calendar.getInstance()
        startDate.set(2019, 0, 1)
        val endDate = Calendar.getInstance()

        pvTime = TimePickerView.Builder(
            this,
            TimePickerView.OnTimeSelectListener { date, v ->
                val sdf = SimpleDateFormat("yyyy-MM")
                // time is updated before getData so the new request uses the picked month; the
                // date label changes only after the request has started.
                time = sdf.format(date)
                getData()
                val sdf1 = SimpleDateFormat("yyyy年MM月")
                val deadlineFormat = sdf1.format(date)
                val tvDate = findViewById<TextView>(R.id.tv_date)
                tvDate!!.text = deadlineFormat
            })
            .setType(booleanArrayOf(true, true, false, false, false, false))
            .setLabel("", "", "", "", "", "")
            .isCenterLabel(false)  // 是否只显示中间选中项的label文字，false则每项item全部都带有label。
            .setSubmitColor(Color.parseColor("#008cff"))//确定按钮文字颜色
            .setCancelColor(Color.parseColor("#008cff"))//取消按钮文字颜色
            .setDate(selectedDate)
            .setRangDate(startDate, endDate)
            .setDecorView(null)
            .build()
    }
}
