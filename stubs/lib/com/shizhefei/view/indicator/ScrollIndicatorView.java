// Stand-in for the shizhefei ViewPagerIndicator (com.shizhefei.view.indicator.ScrollIndicatorView):
// a horizontally scrolling row of tabs; with split auto, tabs narrower in total than the view
// share the spare width. The selected tab is restyled by the transition listener and marked by
// the scroll bar.
package com.shizhefei.view.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.shizhefei.view.indicator.slidebar.ScrollBar;

public class ScrollIndicatorView extends HorizontalScrollView implements Indicator {

    private final LinearLayout tabRow;
    private boolean splitAuto;
    private int selected;
    private OnItemSelectedListener itemSelectedListener;
    private OnTransitionListener transitionListener;
    private ScrollBar scrollBar;

    public ScrollIndicatorView(Context context) {
        this(context, null);
    }

    public ScrollIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        tabRow = new LinearLayout(context);
        tabRow.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabRow, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public boolean isSplitAuto() {
        return splitAuto;
    }

    public void setSplitAuto(boolean splitAuto) {
        this.splitAuto = splitAuto;
        setFillViewport(splitAuto);
        for (int i = 0; i < tabRow.getChildCount(); i++) {
            tabRow.getChildAt(i).setLayoutParams(tabParams());
        }
    }

    private LinearLayout.LayoutParams tabParams() {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT, splitAuto ? 1f : 0f);
    }

    @Override
    public void setAdapter(IndicatorViewPager.IndicatorViewPagerAdapter adapter) {
        tabRow.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            View tab = adapter.getViewForTab(i, null, tabRow);
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCurrentItem(position);
                    if (itemSelectedListener != null) {
                        itemSelectedListener.onItemSelected(position);
                    }
                }
            });
            tabRow.addView(tab, tabParams());
        }
        setCurrentItem(Math.min(selected, Math.max(0, adapter.getCount() - 1)));
    }

    @Override
    public void setCurrentItem(int position) {
        selected = position;
        if (transitionListener != null) {
            for (int i = 0; i < tabRow.getChildCount(); i++) {
                // Only 1 or 0 is passed, so tabs restyle in one step. The library also passes the
                // in-between percents while the pager is dragged and slides the scroll bar with
                // them.
                transitionListener.onTransition(tabRow.getChildAt(i), i, i == position ? 1f : 0f);
            }
        }
        View tab = tabRow.getChildAt(position);
        if (tab != null && getWidth() > 0) {
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        }
        invalidate();
    }

    @Override
    public void setOnItemSelectListener(OnItemSelectedListener listener) {
        itemSelectedListener = listener;
    }

    @Override
    public void setOnTransitionListener(OnTransitionListener listener) {
        transitionListener = listener;
        setCurrentItem(selected);
    }

    @Override
    public void setScrollBar(ScrollBar scrollBar) {
        this.scrollBar = scrollBar;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View tab = tabRow.getChildAt(selected);
        if (scrollBar != null && tab != null) {
            int save = canvas.save();
            canvas.translate(tabRow.getLeft() + tab.getLeft(), tabRow.getTop() + tab.getTop());
            scrollBar.draw(canvas, tab);
            canvas.restoreToCount(save);
        }
    }
}
