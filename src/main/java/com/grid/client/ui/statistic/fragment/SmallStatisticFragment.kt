/*
 * Shows a month's statistics as a pie chart over seven activity counts, a completion-rate line and
 * a list of per-unit items. onActivityCreated sets `time` to the current month, prepares the chart
 * and adapter, then calls getData. Each response goes through initDataSource into setPieData1 and
 * the adapter. Picking a month in the calendar picker rewrites `time` and calls getData again.
 * `subscription` holds the one live request; it is cancelled before each new request and when the
 * view is destroyed.
 */
package com.grid.client.ui.statistic.fragment

import android.graphics.Color
import android.os.Bundle
import android.os.Message
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.bigkoo.pickerview.TimePickerView
import com.github.mikephil.charting.animation.Easing
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.utils.Utils
import com.grid.client.adapter.StatisticAdapter
import com.grid.client.api.ApiProvider
import com.grid.client.api.response.StatisticResp
import com.grid.client.api.subscriber.BaseSubscriber
import com.grid.client.common.GlobalVariable
import com.grid.client.model.CheckItemUnitInfoBean
import com.grid.client.ui.statistic.PieDataBean
import com.grid.client.ui.statistic.view.CustomFormatter
import com.grid.client.ui.statistic.view.MyPieChart
import com.gsgrid.client.R

import framework.hz.salmon.base.BaseFragment

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

import kotlinx.android.synthetic.main.activity_small_statistic.*

import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class SmallStatisticFragment : BaseFragment() {

    private var adapter: StatisticAdapter? = null
    private var pvTime: TimePickerView? = null
    /**
     * List shown by the adapter; initDataSource replaces it with the list from each response and
     * hands the new list to the adapter.
     */
    private var datas = mutableListOf<CheckItemUnitInfoBean>()
    /**
     * Month requested from the server, in "yyyy-MM" form; getData splits it on "-" into year and
     * month parameters.
     */
    private var time = ""
    private var subscription: Subscription? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(com.grid.client.R.layout.activity_small_statistic, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Must run before setPieData1, which calls Utils.convertPixelsToDp to size the labels.
        Utils.init(context);
        // The first format builds the request value in `time`; the second is only for the date
        // label.
        val sdf = SimpleDateFormat("yyyy-MM")
        val sdf1 = SimpleDateFormat("yyyy年MM月")
        time = sdf.format(Calendar.getInstance().time)
        tv_date.text = sdf1.format(Calendar.getInstance().time)

        initChart() //初始化饼图
        // The adapter must exist before getData, because initDataSource dereferences it with !!
        // when the response arrives.
        setAdapter() //设置适配器数据
        getData()
        iv_calendar.setOnClickListener(this)
    }

    private fun setAdapter() {
        rlv_data.layoutManager = LinearLayoutManager(context)
        adapter = StatisticAdapter(datas)
        rlv_data.adapter = adapter
    }

    /**
     * Sets only static chart options; the data is set later by setPieData1 for each response.
     */
    fun initChart() {
        //饼图
        pie_chart.isUsePercentValues = true
        pie_chart.description.isEnabled = false
        pie_chart.setNoDataTextColor(0xff333333.toInt())
        pie_chart.setNoDataText("暂无统计数据")
        pie_chart.setExtraOffsets(0f, 10f, 0f, 10f)  //设置饼图内偏移量
        pie_chart.dragDecelerationFrictionCoef = 0.95f

        pie_chart.setDrawHoleEnabled(true)
        pie_chart.setHoleColor(Color.WHITE)
        // This later call wins over the setDrawHoleEnabled(true) above, so the chart draws no
        // hole.
        pie_chart.setDrawHoleEnabled(false)//不显示中心空洞
        pie_chart.setTransparentCircleColor(Color.WHITE)//设置透明圆的颜色
        pie_chart.setTransparentCircleRadius(44f)//设置透明圆的半径

        pie_chart.setDrawCenterText(true)
        pie_chart.rotationAngle = 3f

        pie_chart.isRotationEnabled = false//设置饼状图是否可以转动
        pie_chart.isHighlightPerTapEnabled = false  //单击饼图某块 放大

        pie_chart.animateY(1200, Easing.EasingOption.EaseInOutQuad)

        //不显示图例
        val l = pie_chart.legend
        l.isEnabled = false

    }

    /**
     * Draws the seven counts, using real values when every non-zero slice is large enough and even
     * synthetic values otherwise; real counts still go on each PieEntry's data field.
     */
    private fun setPieData1(chart: MyPieChart, data: StatisticResp.DataBean) {
        val entries = ArrayList<PieEntry>()
        val colors = ArrayList<Int>()
        val tempList = mutableListOf<PieDataBean>()
        tempList.add(PieDataBean("消防联席会议", data.meeting_count, resources.getColor( com.grid.client.R.color.pie_1)))
        tempList.add(PieDataBean("工作例会", data.work_meeting_count, resources.getColor( com.grid.client.R.color.pie_7)))
        tempList.add(PieDataBean("消防宣传", data.publicity_count, resources.getColor( com.grid.client.R.color.pie_2)))
        tempList.add(PieDataBean("设施检查", data.facility_check_count, resources.getColor( com.grid.client.R.color.pie_3)))
        tempList.add(PieDataBean("单位检查", data.unit_check_count, resources.getColor( com.grid.client.R.color.pie_4)))
        tempList.add(PieDataBean("单位采集", data.unit_input_count, resources.getColor( com.grid.client.R.color.pie_5)))
        tempList.add(PieDataBean("设施采集", data.facility_input_count, resources.getColor( com.grid.client.R.color.pie_6)))

        // After the ascending sort, the first non-zero item the loop finds is the smallest
        // non-zero count, and getPicData indexes follow this order.
        tempList.sortBy { item -> item.percent }  //升序 从小到大

        // t counts the non-zero categories and total sums all counts; minBean is the smallest
        // non-zero item.
        var t = 0
        var total = 0f
        var minBean:PieDataBean? = null
        for (item in tempList) {
            total += item.percent
            if (item.percent > 0){
                t++
                if (minBean == null){
                    minBean = item
                }
            }
        }

        if (t == 0){  //无数据
            // When every count is zero the chart is cleared, so it shows its no-data text.
            chart.setData(null)
            chart.highlightValues(null)
            chart.invalidate()
            return
        }


        var index = 0
        // minBean!! cannot fail here because t > 0 means the loop set it. Example: counts 5, 10,
        // 15 give 5/30 ≈ 0.17, so the real counts are drawn. Counts 1, 2, 50 give 1/53 ≈ 0.019, so
        // synthetic values are drawn instead.
        if (minBean!!.percent / total > 0.055555556f) { //最小的一项占比超过1/18时按实际数值绘制
            for (item in tempList) {
                if (item.percent > 0){
                    entries.add(PieEntry(item.percent.toFloat(), item.name, item.percent))
                    colors.add(item.color)
                }
            }
        }else{
            // Synthetic values rise with index, so larger counts still get larger slices while
            // small ones stay visible. With t = 3 the values are 20, 120 and 220. This branch
            // never sees t = 1, since a single non-zero item has a share of 1.
            for (item in tempList) {
                if (item.percent > 0){
                    entries.add(PieEntry(getPicData(index++, t), item.name, item.percent))
                    colors.add(item.color)
                }
            }
        }

        val dataSet = PieDataSet(entries, "Election Results")

        dataSet.sliceSpace = 0f
        dataSet.selectionShift = 0f
        dataSet.colors = colors

        dataSet.valueLinePart1OffsetPercentage = 100f  //设置点到图形之间的比例
        dataSet.valueLinePart1Length = 1f
        dataSet.valueLinePart2Length = 0.6f  //线的第二节长度 与第一节比例
        dataSet.isHighlightEnabled = false
        //设置标签显示在图形外部
        dataSet.yValuePosition = PieDataSet.ValuePosition.OUTSIDE_SLICE
        dataSet.xValuePosition = PieDataSet.ValuePosition.OUTSIDE_SLICE
        dataSet.valueLineColor = Color.BLACK  //连接线的颜色

        val data = PieData(dataSet)
        data.setValueFormatter(CustomFormatter())

        //设置标签文字的大小
        data.setValueTextSize( Utils.convertPixelsToDp( resources.getDimensionPixelSize(com.grid.client.R.dimen.x26).toFloat()));
        data.isHighlightEnabled = true
        chart.setData(data)
        // undo all highlights
        chart.highlightValues(null)

        chart.invalidate()

    }

    /**
     * Alternative renderer that always uses synthetic slice values in a fixed category order. When
     * fewer than two counts are non-zero it returns without touching the chart.
     */
    private fun setPieData(chart: MyPieChart, data: StatisticResp.DataBean) {
        val entries = ArrayList<PieEntry>()
        var count = 0
        if (data.unit_input_count > 0) {
            count++
        }

        if (data.unit_check_count > 0) {
            count++
        }

        if (data.facility_input_count > 0) {
            count++
        }

        if (data.facility_check_count > 0) {
            count++
        }
        if (data.meeting_count > 0) {
            count++
        }
        if (data.work_meeting_count > 0) {
            count++
        }
        if (data.publicity_count > 0) {
            count++
        }

        var index = 0
        // Guards getPicData, whose divisor count * (count - 1) would be zero for count = 1.
        if (count > 1) {
            val colors = ArrayList<Int>()

            if (data.meeting_count > 0) {
                entries.add(PieEntry(getPicData(index++, count), "消防联席会议", data.meeting_count))
                colors.add(resources.getColor(com.grid.client.R.color.pie_1))
            }
            if (data.work_meeting_count > 0) {
                entries.add(PieEntry(getPicData(index++, count), "工作例会", data.work_meeting_count))
                colors.add(resources.getColor(com.grid.client.R.color.pie_1))
            }
            if (data.publicity_count > 0) {
                entries.add(PieEntry(getPicData(index++, count), "消防宣传", data.publicity_count))
                colors.add(resources.getColor(com.grid.client.R.color.pie_2))
            }
            if (data.facility_check_count > 0) {
                entries.add(PieEntry(getPicData(index++, count), "设施检查", data.facility_check_count))
                colors.add(resources.getColor(com.grid.client.R.color.pie_3))
            }
            if (data.unit_check_count > 0) {
                entries.add(PieEntry(getPicData(index++, count), "单位检查", data.unit_check_count))
                colors.add(resources.getColor(com.grid.client.R.color.pie_4))
            }
            if (data.unit_input_count > 0) {
                entries.add(PieEntry(getPicData(index++, count), "单位采集", data.unit_input_count))
                colors.add(resources.getColor(com.grid.client.R.color.pie_5))
            }
            if (data.facility_input_count > 0) {
                entries.add(PieEntry(getPicData(index++, count), "设施采集", data.facility_input_count))
                colors.add(resources.getColor(com.grid.client.R.color.pie_6))
            }

            val dataSet = PieDataSet(entries, "Election Results")

            dataSet.sliceSpace = 0f
            dataSet.selectionShift = 0f
            dataSet.colors = colors

            dataSet.valueLinePart1OffsetPercentage = 100f  //设置点到图形之间的比例
            dataSet.valueLinePart1Length = 1f
            dataSet.valueLinePart2Length = 0.6f  //线的第二节长度 与第一节比例
            dataSet.isHighlightEnabled = false
            //设置标签显示在图形外部
            dataSet.yValuePosition = PieDataSet.ValuePosition.OUTSIDE_SLICE
            dataSet.xValuePosition = PieDataSet.ValuePosition.OUTSIDE_SLICE
            dataSet.valueLineColor = Color.BLACK  //连接线的颜色

            val data = PieData(dataSet)
            data.setValueFormatter(CustomFormatter())

            //设置标签文字的大小
            data.setValueTextSize( resources.getDimensionPixelSize(com.grid.client.R.dimen.x13).toFloat());
            data.isHighlightEnabled = true
            chart.setData(data)
            // undo all highlights
            chart.highlightValues(null)

            chart.invalidate()

        }
    }

    // 按序号均匀分配的扇区数值，起始为20
    private fun getPicData(index: Int, count: Int): Float {

        // All arithmetic is integer until toFloat, so the step (720 - 40 * count) / (count *
        // (count - 1)) is truncated. When the division is exact the values add up to 20n + (720 -
        // 40n) / 2 = 360. Example: count = 7 gives 440 / 42 → 10, so the values are 20, 30, …, 80.
        return ((1080 / 3 * 2 - count * 40) / (count * (count - 1))).toFloat() * index + 20
    }

    private fun getData() {
        // The dialog is dismissed in both onCompleted and onError, so it closes whether the
        // request succeeds or fails.
        showProgressDialog()
        val param = HashMap<String, String>()
        param["token"] = GlobalVariable.getLoginUser(context).access_token
        if (time.contains("-")) {
            param["year"] = time.split("-")[0]
            // Parsing to Int and back drops the leading zero, so a month part "03" is sent as "3".
            param["month"] = time.split("-")[1].toInt().toString()
        }

        // Cancels any request still in flight, so a slower earlier month cannot overwrite the
        // chart after a newer selection.
        subscription?.unsubscribe()
        subscription = ApiProvider.getInstance().gridService.appGridStatistics(param)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseSubscriber<StatisticResp>(context) {
                override fun onCompleted() {
                    super.onCompleted()
                    dismissProgressDialog()
                }

                override fun onError(e: Throwable?) {
                    super.onError(e)
                    dismissProgressDialog()
                }

                override fun onNext(t: StatisticResp?) {
                    super.onNext(t)
                    // A null response or a null data field throws here.
                    initDataSource(t!!.data)
                }
            })
    }

    private fun initDataSource(data: StatisticResp.DataBean) {
        // The guard avoids dividing by zero. The rate is floored to a whole percent: 7 rational
        // out of 9 gives 700 / 9 ≈ 77.8, shown as "77%".
        if (data.comp_task_count > 0) {
            tv_total.text = String.format("总数%d个，轨迹合理率%s", data.comp_task_count, (data.rational_count * 100 / data.comp_task_count.toFloat()).toInt().toString() + "%")
        } else {
            tv_total.text = ""
        }

        setPieData1(pie_chart, data)
        datas = data.check_item_unit_info
        adapter!!.setNewData(datas)
    }

    /**
     * Returns false for every message, so no message is reported as handled here.
     */
    override fun handleMessage(msg: Message?): Boolean {
        return false
    }

    override fun onDestroyView() {
        // Stops delivery into views that are about to be destroyed.
        subscription?.unsubscribe()
        super.onDestroyView()
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.iv_calendar -> {
                // The picker is built on the first click and reused afterwards, so it keeps its
                // last selection.
                if (pvTime == null) {
                    initTimePicker()
                }
                pvTime!!.show(v)
            }
            else -> {
            }
        }
    }

    private fun initTimePicker() {
        val selectedDate = Calendar.getInstance()
        val startDate = Calendar.getInstance()
        startDate.set(2012, 0, 1)
        val endDate = Calendar.getInstance()
        // Selectable range runs from the fixed start set above up to the moment the picker is
        // built, and the current moment is selected initially.
        pvTime = TimePickerView.Builder(context, object : TimePickerView.OnTimeSelectListener {
            override fun onTimeSelect(date: Date, v: View) {//选中事件回调
                val sdf = SimpleDateFormat("yyyy-MM")
                // `time` must be updated before getData, which reads it to build the year and
                // month parameters.
                time = sdf.format(date)
                getData()

                val sdf1 = SimpleDateFormat("yyyy年MM月")
                val deadlineFormat = sdf1.format(date)
                tv_date.text = deadlineFormat
            }
        })//年月日时分秒 的显示与否
            .setType(booleanArrayOf(true, true, false, false, false, false))
            .setLabel("", "", "", "", "", "")
            .isCenterLabel(false)
            .setSubmitColor(Color.parseColor("#008cff"))
            .setCancelColor(Color.parseColor("#008cff"))
            .setDate(selectedDate)
            .setRangDate(startDate, endDate)
            .setDecorView(null)
            .build()
    }
}
