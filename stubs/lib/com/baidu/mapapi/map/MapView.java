// Stand-in for the Baidu map SDK's MapView (com.baidu.mapapi.map): a plain view holding a BaiduMap.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;

public class MapView extends PlainMapView {

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Custom map styles need map tiles: nothing to switch. */
    public static void setMapCustomEnable(boolean enable) {
    }
}
