/*
 * A RollPagerView whose height is derived from its measured width by a ratio that every
 * constructor sets to 0.6.
 */
package com.grid.client.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.jude.rollviewpager.RollPagerView;

/**
 * 用于定制宽高比例的RollPager
 */
public class ScaleRollPager extends RollPagerView {

    float widthToHeight;

    public ScaleRollPager(Context context) {
        super(context);
        widthToHeight = 0.6f;
    }

    public ScaleRollPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        widthToHeight = 0.6f;
    }

    public ScaleRollPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        widthToHeight = 0.6f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height spec is replaced by width times the ratio, e.g. a width of 1000 px gives a
        // height of 600 px, measured with the width's mode. A ratio of exactly 1 leaves both specs
        // as given.
        if (widthToHeight != 1) {
            int childWidthSize = View.MeasureSpec.getSize(widthMeasureSpec);
            int childHeightSize = (int) (childWidthSize * widthToHeight);
            widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(childWidthSize, View.MeasureSpec.getMode(widthMeasureSpec));
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(childHeightSize, View.MeasureSpec.getMode(widthMeasureSpec));
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
