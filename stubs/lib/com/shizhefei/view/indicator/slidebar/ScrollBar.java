// Stand-in for the shizhefei ViewPagerIndicator (com.shizhefei.view.indicator.slidebar.ScrollBar):
// marks the selected tab.
package com.shizhefei.view.indicator.slidebar;

import android.graphics.Canvas;
import android.view.View;

public interface ScrollBar {
    /** Draws the mark of this tab; the canvas origin is the tab's top left corner. */
    void draw(Canvas canvas, View tab);
}
