/*
 * Two stacked texts, an upper value and a lower label, inflated from a layout and filled from the
 * UpLow styleable attributes. setText and getText reach only the upper text.
 */
package com.grid.client.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.grid.client.R;

public class UpLowTextView extends RelativeLayout{

	public UpLowTextView(Context context, AttributeSet attrs, int defStyle) {
		this(context, attrs);
	}

	public UpLowTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}
	
	public UpLowTextView(Context context) {
		super(context);
		init(context, null);
	}
	
	protected TextView tvUp, tvLow;

	private void init(Context context, AttributeSet attrs) {
		LayoutInflater.from(context).inflate(R.layout.up_low_text, this);
		tvUp = (TextView) findViewById(R.id.tv_up);
		tvLow = (TextView) findViewById(R.id.tv_low);
		parseStyle(context, attrs);
	}
	
	/**
	 * Index 0 is the upper text colour, 1 an integer for the upper text (0 when absent), and 2 the
	 * lower label.
	 */
	private void parseStyle(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.UpLow);
            
            String label = ta.getString(2);
            tvLow.setText(label);

            int count = ta.getInteger(1, 0);
            // The integer is turned into a string, so a missing attribute shows "0".
            tvUp.setText("" + count);

            ColorStateList textColor = ta.getColorStateList(0);
            // Without a colour attribute the layout's own colour stays.
            if (textColor != null)
            	tvUp.setTextColor(textColor);

            ta.recycle();
        }
	}

	public void setText(String count) {
        tvUp.setText(count);
    }

	/**
	 * Returns the upper text as a string, e.g. "12" after setText("12").
	 */
	public String getText() {
		return tvUp.getText().toString();
	}

}
