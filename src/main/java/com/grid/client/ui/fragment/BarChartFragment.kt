/*
 * Fragment that draws a bar chart of completed task counts per sub-grid from a
 * StatisticResp.DataBean passed through getInstance. Bars sit at x = 0, 1, 2… in list order.
 * XValueFormatter gets the same list to label each position, and each entry keeps its info object
 * as attached data. When no sub-grid has a count above zero, the chart is emptied so that it shows
 * its no-data text.
 */
package com.grid.client.ui.fragment

import android.os.Bundle
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.grid.client.R
import com.grid.client.api.response.StatisticResp
import com.grid.client.ui.statistic.view.XValueFormatter
import com.grid.client.ui.statistic.view.YValueFormatter

import framework.hz.salmon.base.BaseFragment

/**
 * Bar chart of the tasks completed in each sub-grid (sub_grid_task_info), one bar per grid.
 */
class BarChartFragment : BaseFragment() {

    companion object {
        /**
         * The data goes into arguments so it survives fragment recreation, as in PieChartFragment.
         */
        fun getInstance(data: StatisticResp.DataBean): BarChartFragment {
            val fragment = BarChartFragment()
            val bundle = Bundle()
            // DataBean must be Serializable for this call, and onActivityCreated reads it back
            // under the same "data" key.
            bundle.putSerializable("data", data)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_barchart, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Missing arguments give null here, which becomes an empty list below and so leads to the
        // no-data text.
        val data = arguments?.getSerializable("data") as StatisticResp.DataBean?
        val chart = view!!.findViewById<BarChart>(R.id.bar_chart)
        chart.description.isEnabled = false
        chart.legend.isEnabled = false
        chart.setNoDataText("暂无统计数据")
        // The no-data text is drawn in opaque dark grey (0xFF333333).
        chart.setNoDataTextColor(0xFF333333.toInt())

        // A null list is handled like an empty one.
        val infos = data?.sub_grid_task_info ?: ArrayList()
        // a month without completed tasks in any sub-grid shows the no-data text, as the pie does
        if (infos.none { it.comp_task_count > 0 }) {
            // Clearing the data makes the chart draw its no-data text. For example, counts [0, 0]
            // and an empty list both end here.
            chart.data = null
            chart.invalidate()
            return
        }
        val entries = ArrayList<BarEntry>()
        // The list index is the x value: the third sub-grid becomes x = 2, which matches position
        // 2 of the list handed to XValueFormatter.
        infos.forEachIndexed { index, info ->
            entries.add(BarEntry(index.toFloat(), info.comp_task_count.toFloat(), info))
        }
        val dataSet = BarDataSet(entries, "完成任务数")
        dataSet.setColor(resources.getColor(R.color.pie_1))
        val barData = BarData(dataSet)
        // The same Y formatter is used for the bar values and for the left axis labels.
        barData.setValueFormatter(YValueFormatter())

        val xAxis = chart.xAxis
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        // A granularity of 1 keeps axis labels on whole x values, so each label lines up with one
        // bar.
        xAxis.granularity = 1f
        xAxis.setDrawGridLines(false)
        xAxis.valueFormatter = XValueFormatter(infos)
        // Starting the axis at 0 keeps bar heights proportional to the counts.
        chart.axisLeft.axisMinimum = 0f
        chart.axisLeft.valueFormatter = YValueFormatter()
        chart.axisRight.isEnabled = false

        // Data is set after the axes are configured, and invalidate then redraws with both.
        chart.data = barData
        chart.invalidate()
    }

    override fun onClick(v: View?) {
    }

    override fun handleMessage(msg: Message?): Boolean {
        return false
    }
}
