package com.grid.client.ui.statistic

/**
 * One pie slice before it becomes an entry: its label, its count (named percent by the charts
 * that sort and sum it) and its colour.
 */
class PieDataBean(val name: String, val percent: Int, val color: Int)
