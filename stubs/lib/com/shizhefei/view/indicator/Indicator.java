// Stand-in for the shizhefei ViewPagerIndicator (com.shizhefei.view.indicator.Indicator):
// a tab strip that IndicatorViewPager fills and keeps in step with its ViewPager.
package com.shizhefei.view.indicator;

import android.view.View;

import com.shizhefei.view.indicator.slidebar.ScrollBar;

public interface Indicator {

    /** Restyles a tab as its page gets (selectPercent 1) or loses (0) the selection. */
    interface OnTransitionListener {
        void onTransition(View tab, int position, float selectPercent);
    }

    interface OnItemSelectedListener {
        void onItemSelected(int position);
    }

    /** Takes the tabs from the adapter's getViewForTab. */
    void setAdapter(IndicatorViewPager.IndicatorViewPagerAdapter adapter);

    void setCurrentItem(int position);

    void setOnItemSelectListener(OnItemSelectedListener listener);

    void setOnTransitionListener(OnTransitionListener listener);

    void setScrollBar(ScrollBar scrollBar);
}
