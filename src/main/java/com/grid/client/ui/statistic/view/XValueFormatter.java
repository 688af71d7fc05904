/*
 * Turns a chart x value into the grid name at that list index, shortening names over five
 * characters to the first five plus "...", e.g. "ABCDEFG" becomes "ABCDE...".
 */
package com.grid.client.ui.statistic.view;

import com.grid.client.api.response.StatisticResp;

import java.util.List;

public class XValueFormatter extends ValueFormatter {

    private List<StatisticResp.SubGridTaskInfo> subGridTaskInfos;

    public XValueFormatter(List<StatisticResp.SubGridTaskInfo> subGridTaskInfos) {
        this.subGridTaskInfos = subGridTaskInfos;
    }

    @Override
    public String getFormattedValue(float value) {
        String s = this.subGridTaskInfos.get((int) value).getGrid_name();
        int length = s.length();
        if (length > 5) {
            s = s.substring(0, 5) + "...";
        }
        return s;
    }
}
