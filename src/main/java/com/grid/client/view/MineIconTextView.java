package com.grid.client.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;

/**
 * One row of the "mine" page: an icon (android:drawableLeft), a label (android:text) and an arrow
 * (android:drawableRight), clickable as a whole.
 */
public class MineIconTextView extends AppCompatTextView {

    public MineIconTextView(Context context) {
        this(context, null);
    }

    public MineIconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        setClickable(true);
    }

    public MineIconTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER_VERTICAL);
        setClickable(true);
    }
}
