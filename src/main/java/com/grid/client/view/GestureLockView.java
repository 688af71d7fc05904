/*
 * Draws a 3x3 pattern pad and turns a drag into a node sequence. onSizeChanged places node centres
 * on a square grid, onTouchEvent collects nodes through hit as the finger crosses them, and
 * finish, on lift, builds the digit string, asks the callback for a Result and posts the clear
 * Runnable. Until that runnable runs, onDraw keeps the pattern in blue or red; a new touch or
 * setState cancels the pending clear and wipes at once. In STATE_LOCKED every touch is refused.
 */
package com.grid.client.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 3x3 gesture pattern pad. When the finger lifts, the nodes passed are reported as a string of
 * their numbers (1 to 9, row by row), e.g. "1235"; the callback marks the result right or wrong,
 * the pad shows that for a moment and then clears.
 */
public class GestureLockView extends View {

    /**
     * Called from finish on finger lift with the digits; calling result.setRight(true) accepts the
     * pattern, anything else shows it as wrong.
     */
    public interface GestureLockCallback {
        void onFinish(String pwdString, Result result);
    }

    /**
     * Filled in by the callback: right shows the pattern in blue, wrong in red.
     */
    public static class Result {
        /**
         * Defaults to false, so with no callback, or one that never sets it, every pattern shows
         * as wrong.
         */
        private boolean right;

        public boolean getRight() {
            return right;
        }

        public void setRight(boolean right) {
            this.right = right;
        }
    }

    /** Takes gestures. */
    public static final int STATE_NORMAL = 1;
    /** Locked after too many wrong tries: gestures are ignored. */
    public static final int STATE_LOCKED = 2;

    /**
     * Ring colours for idle nodes, and for passed nodes and lines on a right or wrong result.
     */
    private static final int COLOR_NORMAL = 0xFFCCCCCC;
    private static final int COLOR_SELECTED = 0xFF008CFF;
    private static final int COLOR_ERROR = 0xFFFF3B30;
    /**
     * How long a right or wrong pattern stays shown before clear runs, in milliseconds.
     */
    private static final long SHOW_RIGHT_MS = 300;
    private static final long SHOW_ERROR_MS = 1000;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Node centres indexed 0 to 8 row by row, filled in by onSizeChanged.
     */
    private final float[] nodeX = new float[9];
    private final float[] nodeY = new float[9];
    private float nodeRadius;
    /**
     * Indexes of the nodes passed, in order and without repeats; the reported digit is index + 1.
     */
    private final List<Integer> selected = new ArrayList<>();
    private float fingerX, fingerY;
    /**
     * True between finger down and lift; while set, onDraw adds a line from the last node to the
     * finger.
     */
    private boolean drawing;
    private boolean showError;
    private int state = STATE_NORMAL;
    private GestureLockCallback callback;

    /**
     * Wipes the pattern and the error colour; posted after finish, or run at once by setState.
     */
    private final Runnable clear = new Runnable() {
        @Override
        public void run() {
            selected.clear();
            showError = false;
            invalidate();
        }
    };

    public GestureLockView(Context context) {
        super(context);
    }

    public GestureLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GestureLockView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCallback(GestureLockCallback callback) {
        this.callback = callback;
    }

    /**
     * Cancels any pending clear and wipes now, so a pattern still on show doesn't carry into the
     * new state.
     */
    public void setState(int state) {
        this.state = state;
        removeCallbacks(clear);
        clear.run();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // E.g. 1080 wide within 1500 high measures 1080 x 1080, and so does 1080 wide with the
        // height unspecified.
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        // Square: the smaller given side, or the width when the height is free.
        int side = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED || h == 0 ? w : Math.min(w, h);
        setMeasuredDimension(side, side);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Each node sits at its cell's centre with a quarter-cell radius: a 900 px side gives 300
        // px cells, radius 75, and node index 4 (digit 5) at (450, 450).
        float cell = Math.min(w, h) / 3f;
        nodeRadius = cell / 4f;
        for (int i = 0; i < 9; i++) {
            nodeX[i] = cell * (i % 3) + cell / 2f;
            nodeY[i] = cell * (i / 3) + cell / 2f;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false refuses the gesture, so none of its later events arrive here.
        if (state == STATE_LOCKED || !isEnabled()) {
            return false;
        }
        fingerX = event.getX();
        fingerY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A touch while the last result is still on show cancels its pending clear and
                // wipes at once.
                removeCallbacks(clear);
                selected.clear();
                showError = false;
                drawing = true;
                // The down point is tested too, so a pattern can start on the first node touched.
                hit(fingerX, fingerY);
                break;
            case MotionEvent.ACTION_MOVE:
                hit(fingerX, fingerY);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A cancel is handled like a lift: whatever nodes were passed are still reported.
                drawing = false;
                finish();
                break;
        }
        invalidate();
        return true;
    }

    /**
     * Adds at most one node per event, the first unselected one in index order within 1.5 radii of
     * the point; with radius 75 that is 112.5 px.
     */
    private void hit(float x, float y) {
        for (int i = 0; i < 9; i++) {
            if (!selected.contains(i) && Math.hypot(x - nodeX[i], y - nodeY[i]) <= nodeRadius * 1.5f) {
                selected.add(i);
                return;
            }
        }
    }

    private void finish() {
        // A drag that touched no node reports nothing and posts no clear.
        if (selected.isEmpty()) {
            return;
        }
        StringBuilder pwd = new StringBuilder();
        for (int i : selected) {
            // Index to digit: selected indexes 0, 1, 2, 4 give "1235".
            pwd.append(i + 1);
        }
        Result result = new Result();
        if (callback != null) {
            callback.onFinish(pwd.toString(), result);
        }
        // Read after the callback returns, so the callback has to set the result before returning.
        showError = !result.getRight();
        // Wrong patterns stay 1000 ms, right ones 300 ms.
        postDelayed(clear, showError ? SHOW_ERROR_MS : SHOW_RIGHT_MS);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Selected rings, dots and lines share this colour: red on a wrong result, blue otherwise.
        int active = showError ? COLOR_ERROR : COLOR_SELECTED;
        float density = getResources().getDisplayMetrics().density;
        paint.setStrokeWidth(2 * density);
        for (int i = 0; i < 9; i++) {
            boolean on = selected.contains(i);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(on ? active : (state == STATE_LOCKED ? Color.LTGRAY : COLOR_NORMAL));
            canvas.drawCircle(nodeX[i], nodeY[i], nodeRadius, paint);
            if (on) {
                paint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(nodeX[i], nodeY[i], nodeRadius / 3f, paint);
            }
        }
        paint.setColor(active);
        paint.setStrokeWidth(3 * density);
        // Joins each selected node to the next in the order they were passed.
        for (int k = 1; k < selected.size(); k++) {
            int a = selected.get(k - 1);
            int b = selected.get(k);
            canvas.drawLine(nodeX[a], nodeY[a], nodeX[b], nodeY[b], paint);
        }
        // The trailing line follows the finger only while a drag is in progress.
        if (drawing && !selected.isEmpty()) {
            int last = selected.get(selected.size() - 1);
            canvas.drawLine(nodeX[last], nodeY[last], fingerX, fingerY, paint);
        }
    }
}
