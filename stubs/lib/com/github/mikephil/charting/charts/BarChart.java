// Stand-in for MPAndroidChart 3.0.x's BarChart (com.github.mikephil.charting.charts): draws plain bars from the
// axis minimum (or 0), the x labels below them and the left axis' minimum and maximum labels.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.utils.Utils;

public class BarChart extends Chart<BarData> {

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    @Override
    protected void drawData(Canvas canvas, RectF content) {
        BarData data = getData();
        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, minY = 0, maxY = 0;
        for (BarDataSet set : data.getDataSets()) {
            for (BarEntry e : set.getValues()) {
                minX = Math.min(minX, e.getX());
                maxX = Math.max(maxX, e.getX());
                minY = Math.min(minY, e.getY());
                maxY = Math.max(maxY, e.getY());
            }
        }
        if (!Float.isNaN(axisLeft.getAxisMinimum())) minY = axisLeft.getAxisMinimum();
        if (maxY <= minY) maxY = minY + 1;

        float textSize = Utils.convertDpToPixel(10f);
        paint.setTextSize(textSize);
        float left = content.left + (axisLeft.isEnabled() ? paint.measureText(axisLeft.getFormattedLabel(maxY)) + textSize / 2 : 0);
        float bottom = content.bottom - (xAxis.isEnabled() ? textSize * 1.5f : 0);
        float top = content.top + textSize;
        float slot = (content.right - left) / (maxX - minX + 1);

        paint.setTextAlign(Paint.Align.CENTER);
        for (BarDataSet set : data.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                float cx = left + (e.getX() - minX + 0.5f) * slot;
                float half = slot * data.getBarWidth() / 2f;
                float y = bottom - (e.getY() - minY) / (maxY - minY) * (bottom - top);
                paint.setColor(set.getColor(i));
                canvas.drawRect(cx - half, Math.min(y, bottom), cx + half, Math.max(y, bottom), paint);
                if (xAxis.isEnabled()) {
                    paint.setColor(xAxis.getTextColor());
                    canvas.drawText(xAxis.getFormattedLabel(e.getX()), cx, content.bottom - textSize / 3, paint);
                }
            }
        }
        if (axisLeft.isEnabled()) {
            paint.setColor(axisLeft.getTextColor());
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(axisLeft.getFormattedLabel(maxY), left - textSize / 4, top + textSize / 2, paint);
            canvas.drawText(axisLeft.getFormattedLabel(minY), left - textSize / 4, bottom, paint);
        }
    }
}
