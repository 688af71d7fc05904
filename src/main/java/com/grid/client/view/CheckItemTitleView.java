/*
 * A RelativeLayout that inflates a title layout into itself and lets callers change the title
 * text. The three-argument constructor delegates to the two-argument one and drops defStyle.
 */
package com.grid.client.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.grid.client.R;

public class CheckItemTitleView extends RelativeLayout{

	public CheckItemTitleView(Context context, AttributeSet attrs, int defStyle) {
		this(context, attrs);
	}

	public CheckItemTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}
	
	public CheckItemTitleView(Context context) {
		super(context);
		init(context, null);
	}
	protected TextView descTv;
	private void init(Context context, AttributeSet attrs) {
		LayoutInflater.from(context).inflate(R.layout.check_item_text, this);
		// The title id is looked up through the com.gsgrid.client R class, not the com.grid.client
		// one used for the layout.
		descTv = (TextView)findViewById(com.gsgrid.client.R.id.tv_title);
	}


	/**
	 * Relies on descTv being set, which every constructor path does through init.
	 */
	public void setTitle(String title){
		descTv.setText(title);
	}
}
