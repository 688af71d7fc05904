/*
 * A PieChart subclass with no behaviour of its own: each of its three constructors passes its
 * arguments to the matching PieChart constructor, so it works from code or layout XML.
 */
package com.grid.client.ui.statistic.view;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.charts.PieChart;

/**
 * The statistics pie chart.
 */
public class MyPieChart extends PieChart {

    public MyPieChart(Context context) {
        super(context);
    }

    public MyPieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyPieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
