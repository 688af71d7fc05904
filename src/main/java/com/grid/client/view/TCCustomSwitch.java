/*
 * Draws a pill-shaped track in the checked or unchecked color, with a white round thumb at the
 * matching end. The checked flag is the only state. setChecked stores it and invalidates so that
 * onDraw repaints, and getChecked reads it back.
 */
package com.grid.client.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A drawn on/off switch. It does not toggle itself: its click listener calls setChecked.
 */
public class TCCustomSwitch extends View {

    private static final int ON_COLOR = 0xFF008CFF;
    private static final int OFF_COLOR = 0xFFCCCCCC;

    /**
     * Every onDraw call reuses this paint and rect, so drawing allocates nothing.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private boolean checked;

    public TCCustomSwitch(Context context) {
        this(context, null);
    }

    public TCCustomSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public TCCustomSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
    }

    public boolean getChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // resolveSize keeps the 48×28 dp default unless the parent forces a size or offers less;
        // at density 2.0 with wrap_content that gives 96×56 px.
        int w = resolveSize((int) (48 * density), widthMeasureSpec);
        int h = resolveSize((int) (28 * density), heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        // A corner radius of half the height makes both ends of the track semicircles.
        float r = h / 2f;
        paint.setColor(checked ? ON_COLOR : OFF_COLOR);
        rect.set(0, 0, w, h);
        canvas.drawRoundRect(rect, r, r, paint);
        paint.setColor(Color.WHITE);
        // The thumb center sits one radius in from the right edge when checked and from the left
        // otherwise; at 96×56 px and density 2 that is x=68 or x=28, with radius 28−4=24.
        float cx = checked ? w - r : r;
        canvas.drawCircle(cx, r, r - 2 * getResources().getDisplayMetrics().density, paint);
    }
}
