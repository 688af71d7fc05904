/*
 * Shows a fragment with a pie chart of seven activity counts, plus a summary line with the
 * completed-task total and a rate, all taken from one StatisticResp.DataBean. getInstance puts the
 * bean into the arguments Bundle. onActivityCreated reads it back into dataSource, so that call
 * must come after onCreateView has inflated the layout, because every chart access goes through
 * view!!. initChart sets up the chart's look and then calls setPieData1. setPieData1 drops empty
 * categories and either draws the real counts or swaps in evenly increasing slice sizes from
 * getPicData, so that small slices stay readable.
 */
package com.grid.client.ui.fragment

import android.graphics.Color
import android.os.Bundle
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.github.mikephil.charting.animation.Easing
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.utils.Utils
import com.grid.client.R
import com.grid.client.api.response.StatisticResp
import com.grid.client.ui.statistic.PieDataBean
import com.grid.client.ui.statistic.view.CustomFormatter
import com.grid.client.ui.statistic.view.MyPieChart

import framework.hz.salmon.base.BaseFragment

import kotlinx.android.synthetic.main.fragment_piechart.view.*

class PieChartFragment : BaseFragment() {
    override fun onClick(v: View?) {
    }

    override fun handleMessage(msg: Message?): Boolean {
        return false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_piechart, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        Utils.init(context)
        // The key "data" must match the one used in getInstance; if the fragment was not built
        // through getInstance, arguments!! throws.
        dataSource = arguments!!.getSerializable("data") as StatisticResp.DataBean?
        initChart()
        // Guards the division below: when comp_task_count is 0, tv_count keeps its layout text.
        // Example: rational_count 45 and comp_task_count 60 give 4500 / 60 = 75, shown as "75%";
        // toInt truncates any fraction.
        if (dataSource!!.comp_task_count > 0) {
            view!!.tv_count.text = String.format(
                "总数%d个，轨迹合理率%s",
                dataSource!!.comp_task_count,
                (dataSource!!.rational_count * 100 / dataSource!!.comp_task_count).toInt()
                    .toString() + "%"
            )
        }
    }

    // Is null until onActivityCreated fills it; initChart dereferences it with !!, so it must not
    // run earlier.
    private var dataSource: StatisticResp.DataBean? = null

    companion object {
        /**
         * The bean is stored with putSerializable, so it has to be Serializable to survive the
         * fragment being recreated.
         */
        fun getInstance(data: StatisticResp.DataBean): PieChartFragment {
            val fragment = PieChartFragment()
            val bundle = Bundle()
            bundle.putSerializable("data", data)
            fragment.arguments = bundle
            return fragment
        }
    }

    fun initChart() {
        view!!.pie_chart2.setUsePercentValues(true)
        //设置数据为空时显示的文字
        view!!.pie_chart2.setNoDataText("暂无统计数据")
        view!!.pie_chart2.setNoDataTextColor(0xFF333333.toInt())
        view!!.pie_chart2.description.isEnabled = false
        view!!.pie_chart2.setExtraOffsets(0f, 10f, 0f, 10f)
        //拖动旋转的减速系数
        view!!.pie_chart2.dragDecelerationFrictionCoef = 0.95f
        //设置中心圆洞
        view!!.pie_chart2.isDrawHoleEnabled = true
        // -0x1 is the ARGB int 0xFFFFFFFF, which is opaque white.
        view!!.pie_chart2.setHoleColor(-0x1)
        view!!.pie_chart2.isDrawHoleEnabled = false
        view!!.pie_chart2.setTransparentCircleColor(Color.WHITE)
        //设置半透明圈半径
        view!!.pie_chart2.setTransparentCircleRadius(44f)
        //显示中间文字
        view!!.pie_chart2.setDrawCenterText(true)
        //设置开始旋转的角度
        view!!.pie_chart2.setRotationAngle(3f)
        //设置是否可以通过手动使其旋转
        view!!.pie_chart2.isRotationEnabled = false
        //设置点击突出一块的时候显示数据
        view!!.pie_chart2.isHighlightPerTapEnabled = false

        view!!.pie_chart2.animateY(1200, Easing.EasingOption.EaseInOutQuad)
        val l: Legend = view!!.pie_chart2.legend
        l.isEnabled = false
        // The data is attached last, after every chart setting is in place, and it comes from the
        // dataSource loaded just before this call.
        setPieData1(view!!.pie_chart2, dataSource!!)
    }

    // Builds one entry per non-empty category. Each entry keeps the real count as its data object,
    // so the value formatter can show it even when the slice size is synthetic.
    private fun setPieData1(chart: MyPieChart, data: StatisticResp.DataBean) {
        val entries = ArrayList<PieEntry>()
        val colors = ArrayList<Int>()
        val datas = ArrayList<PieDataBean>()
        datas.add(PieDataBean("消防联席会议", data.meeting_count, resources.getColor(R.color.pie_1)))
        datas.add(PieDataBean("工作例会", data.work_meeting_count, resources.getColor(R.color.pie_7)))
        datas.add(PieDataBean("消防宣传", data.publicity_count, resources.getColor(R.color.pie_2)))
        datas.add(PieDataBean("设施检查", data.facility_check_count, resources.getColor(R.color.pie_3)))
        datas.add(PieDataBean("单位检查", data.unit_check_count, resources.getColor(R.color.pie_4)))
        datas.add(PieDataBean("单位采集", data.unit_input_count, resources.getColor(R.color.pie_5)))
        datas.add(PieDataBean("设施采集", data.facility_input_count, resources.getColor(R.color.pie_6)))
        // Ascending sort puts the smallest non-empty category first among the non-zero ones. It
        // also fixes the slice order that matches the rising getPicData sizes.
        val result = datas.sortedBy {
            it.percent
        }
        var count: Int = 0
        var total = 0f
        var firstBean: PieDataBean? = null
        // In one pass this sums all counts, counts the non-empty categories, and remembers the
        // first (smallest) non-empty one.
        result.forEach {
            total += it.percent
            if (it.percent > 0) {
                count++
                if (firstBean == null) {
                    firstBean = it
                }
            }
        }
        // With every count at zero, no data is set, so the chart keeps showing its no-data text.
        if (count == 0)
            return
        //smallest non-empty part above 1/18 of the total or not
        if (firstBean!!.percent.div(total) > 1 / 18f) {
            result.forEach {
                if (it.percent > 0) {
                    entries.add(PieEntry(it.percent.toFloat(), it.name, it.percent))
                    colors.add(it.color)
                }
            }
        } else {
            // This branch needs count >= 2, which always holds here: a single non-empty category
            // is the whole total and passes the test above. The index rises only for non-empty
            // items, so it runs from 0 to count - 1 in sorted order.
            var i = 0
            result.forEach {
                if (it.percent > 0) {
                    entries.add(PieEntry(getPicData(i++, count), it.name, it.percent))
                    colors.add(it.color)
                }
            }
        }
        // The label is never shown, because the legend is disabled in initChart.
        val dataSet = PieDataSet(entries, "Election Results")
        dataSet.sliceSpace = 0f //块之间的间隔大小
        dataSet.selectionShift = 0f //点击突出的块突出的距离
        // Colors are added in the same loop as entries, so the color at each position belongs to
        // the slice at the same position.
        dataSet.colors = colors
        dataSet.valueLinePart1OffsetPercentage = 100f //折线中第一段起始位置相对于百分比位置的偏移距离(如果valuePosition设置以里为作用范围)
        dataSet.valueLinePart1Length = 1.2f //折线中第一段长度占比（相对于批次块半径）
        dataSet.valueLinePart2Length = 0.6f //折线中第二段的长度占比（....）
        dataSet.isHighlightEnabled = false //点击此块不突出
        dataSet.yValuePosition = PieDataSet.ValuePosition.OUTSIDE_SLICE
        dataSet.xValuePosition = PieDataSet.ValuePosition.OUTSIDE_SLICE
        dataSet.valueLineColor = Color.BLACK

        val data = PieData(dataSet)
        data.setValueFormatter(CustomFormatter())
        // setValueTextSize takes a dp size, so the pixel dimension is converted to dp first.
        data.setValueTextSize(Utils.convertPixelsToDp(resources.getDimensionPixelSize(R.dimen.x26).toFloat()))
        data.setHighlightEnabled(true)
        chart.data = data
        //undo all highlights
        chart.highlightValues(null)
        chart.invalidate()
    }

    // Uses the same chart setup, but categories keep a fixed order instead of a sorted one, and
    // every slice size comes from getPicData no matter the real counts.
    private fun setPieData(chart: MyPieChart, data: StatisticResp.DataBean) {
        val entries = ArrayList<PieEntry>()
        var count: Int = 0
        //计算非空个数
        if (data.unit_input_count > 0)
            count++
        if (data.unit_check_count > 0)
            count++
        if (data.facility_input_count > 0)
            count++
        if (data.facility_check_count > 0)
            count++
        if (data.meeting_count > 0)
            count++
        if (data.work_meeting_count > 0)
            count++
        if (data.publicity_count > 0)
            count++
        var i = 0
        if (data.meeting_count > 0) entries.add(
            PieEntry(
                getPicData(i++, count),
                "消防联席会议",
                data.meeting_count
            )
        )
        if (data.work_meeting_count > 0) entries.add(
            PieEntry(
                getPicData(i++, count),
                "工作例会",
                data.work_meeting_count
            )
        )
        if (data.publicity_count > 0) entries.add(
            PieEntry(
                getPicData(i++, count),
                "消防宣传",
                data.publicity_count
            )
        )
        if (data.facility_check_count > 0) entries.add(
            PieEntry(
                getPicData(i++, count),
                "设施检查",
                data.facility_check_count
            )
        )
        if (data.unit_check_count > 0) entries.add(
            PieEntry(
                getPicData(i++, count),
                "单位检查",
                data.unit_check_count
            )
        )
        if (data.unit_input_count > 0) entries.add(
            PieEntry(
                getPicData(i++, count),
                "单位采集",
                data.unit_input_count
            )
        )
        if (data.facility_input_count > 0) entries.add(
            PieEntry(
                getPicData(i++, count),
                "设施采集",
                data.facility_input_count
            )
        )

        // Only six colors are given here; the data set reuses its color list from the start when
        // there are more entries than colors.
        val dataSet = PieDataSet(entries, "Election Results")
        dataSet.sliceSpace = 0f //块之间的间隔大小
        dataSet.selectionShift = 0f //点击突出的块突出的距离
        val colors = ArrayList<Int>()
        colors.add(resources.getColor(R.color.pie_1))
        colors.add(resources.getColor(R.color.pie_2))
        colors.add(resources.getColor(R.color.pie_3))
        colors.add(resources.getColor(R.color.pie_4))
        colors.add(resources.getColor(R.color.pie_5))
        colors.add(resources.getColor(R.color.pie_6))

        dataSet.colors = colors
        dataSet.valueLinePart1OffsetPercentage = 100f //折线中第一段起始位置相对于百分比位置的偏移距离(如果valuePosition设置以里为作用范围)
        dataSet.valueLinePart1Length = 1.2f //折线中第一段长度占比（相对于批次块半径）
        dataSet.valueLinePart2Length = 0.6f //折线中第二段的长度占比（....）
        dataSet.isHighlightEnabled = false //点击此块不突出
        dataSet.yValuePosition = PieDataSet.ValuePosition.OUTSIDE_SLICE
        dataSet.xValuePosition = PieDataSet.ValuePosition.OUTSIDE_SLICE
        dataSet.valueLineColor = Color.BLACK

        val data = PieData(dataSet)
        data.setValueFormatter(CustomFormatter())
        // Unlike setPieData1, the pixel size is passed without converting it to dp.
        data.setValueTextSize(resources.getDimensionPixelSize(R.dimen.x13).toFloat())
        data.setHighlightEnabled(true)
        chart.data = data
        //undo all highlights
        chart.highlightValues(null)
        chart.invalidate()
    }

    //计算等差递增的扇区值，num个值之和为360
    private fun getPicData(index: Int, num: Int): Float {
        val x = 720
        // The sizes form an arithmetic series that starts at 20 with step avg, chosen so that
        // 20*num + avg*num*(num-1)/2 = 360; 720 is twice that target. Example: num 3 gives avg
        // 600/6 = 100, so the sizes are 20, 120, 220, which sum to 360. With num 4, avg is 560/12,
        // truncated to 46, giving 20, 66, 112, 158, which sum to 356.
        val avg = (x - 40 * num) / (num * (num - 1))
        return (index * avg + 20).toFloat()
    }
}
