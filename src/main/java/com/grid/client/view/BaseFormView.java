/*
 * Abstract LinearLayout base for form widgets. Each subclass loads its state from a string through
 * initData and reports back through getResult, getFault and isValid. The base class itself only
 * forwards the three standard view constructors.
 */
package com.grid.client.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public abstract class BaseFormView extends LinearLayout {

	public BaseFormView(Context context) {
		super(context);
	}

	public BaseFormView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaseFormView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public abstract void initData(String result);

	public abstract int getFault();

	public abstract String getResult();

	public abstract boolean isValid();
}
