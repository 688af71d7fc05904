/*
 * Adds only setContent, which sets the text. A TextView shows its hint while the text is empty, so
 * setting empty or null content brings the android:hint back.
 */
package com.grid.client.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * Read-only form value: shows its android:hint until a value is set.
 */
public class HintTextView extends AppCompatTextView {

    public HintTextView(Context context) {
        super(context);
    }

    public HintTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HintTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setContent(String content) {
        setText(content);
    }
}
