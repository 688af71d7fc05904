/*
 * Shows a chart y value as its integer part, e.g. 3.7 as "3".
 */
package com.grid.client.ui.statistic.view;

public class YValueFormatter extends ValueFormatter {
    @Override
    public String getFormattedValue(float value) {
        return "" + (int) value;
    }
}
