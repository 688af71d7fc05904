// Stand-in part: what the Baidu map SDK's MapView and TextureMapView stand-ins share, a plain view holding a BaiduMap.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

abstract class PlainMapView extends FrameLayout {

    private final BaiduMap map = new BaiduMap(this);

    PlainMapView(Context context) {
        super(context);
    }

    PlainMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaiduMap getMap() {
        return map;
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onDestroy() {
        map.destroy();
    }

    /** The plain view has no zoom buttons. */
    public void showZoomControls(boolean show) {
    }

    /** The plain view has no scale bar. */
    public void showScaleControl(boolean show) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return map.onTouchEvent(event);
    }
}
