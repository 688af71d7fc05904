// Stand-in for the shizhefei ViewPagerIndicator (com.shizhefei.view.indicator.slidebar.TextWidthColorBar):
// a bar of the given colour and height (px) along the bottom of the selected tab, as wide as the
// tab's text.
package com.shizhefei.view.indicator.slidebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.shizhefei.view.indicator.Indicator;

public class TextWidthColorBar implements ScrollBar {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int height;

    /**
     * The library keeps the indicator to reach the tabs. This stub ignores it and the context, and
     * measures the tab that is handed to draw.
     */
    public TextWidthColorBar(Context context, Indicator indicator, int color, int height) {
        this.height = height;
        paint.setColor(color);
    }

    @Override
    public void draw(Canvas canvas, View tab) {
        TextView text = findTextView(tab);
        float width = text == null ? tab.getWidth() : text.getPaint().measureText(text.getText().toString());
        float left = (tab.getWidth() - width) / 2;
        canvas.drawRect(left, tab.getHeight() - height, left + width, tab.getHeight(), paint);
    }

    private static TextView findTextView(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findTextView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
