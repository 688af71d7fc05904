/*
 * A header row made of an icon, a label and a second text, inflated from a layout and filled from
 * the GridHeader styleable attributes in XML. After construction, only the label can be changed,
 * through setLabel.
 */
package com.grid.client.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.grid.client.R;

public class GridHeaderView extends RelativeLayout{

	public GridHeaderView(Context context, AttributeSet attrs, int defStyle) {
		this(context, attrs);
	}

	public GridHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public GridHeaderView(Context context) {
		super(context);
		init(context, null);
	}
	
	private ImageView imgIcon;
	protected TextView tvLabel,tvTime;

	private void init(Context context, AttributeSet attrs) {
		LayoutInflater.from(context).inflate(R.layout.grid_title_header, this);
        imgIcon = (ImageView) findViewById(R.id.img_icon);
        tvLabel = (TextView) findViewById(R.id.tv_label);
		tvTime = (TextView)findViewById(com.gsgrid.client.R.id.tv_time);
        parseStyle(context, attrs);
	}
	
	/**
	 * Indexes follow the styleable's attribute order: 0 is the icon, 1 the label text and 2 the
	 * second text. Without attrs, the layout's own content stays.
	 */
	private void parseStyle(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.GridHeader);
            
            String title = ta.getString(1);
            tvLabel.setText(title);
			String header = ta.getString(2);
			tvTime.setText(header);
            
            Drawable icon = ta.getDrawable(0);
            // A missing icon attribute leaves the layout's image in place.
            if (icon != null)
            	imgIcon.setImageDrawable(icon);
            
            // recycle releases the TypedArray, so it must come after the last read.
            ta.recycle();
        }
	}
	public void setLabel(String label) {
		tvLabel.setText(label);
	}

}
