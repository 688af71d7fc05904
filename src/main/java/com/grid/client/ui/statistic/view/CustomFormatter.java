package com.grid.client.ui.statistic.view;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Pie slice text: the real count the entry carries as its data. Slice sizes may be spread out
 * for legibility, so the drawn value itself is not shown.
 */
public class CustomFormatter implements IValueFormatter {

    @Override
    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
        if (entry != null && entry.getData() != null) {
            return String.valueOf(entry.getData());
        }
        return String.valueOf((int) value);
    }
}
