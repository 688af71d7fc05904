// Stand-in for the Baidu map SDK's UiSettings (com.baidu.mapapi.map): which gestures the map view accepts.
package com.baidu.mapapi.map;

public final class UiSettings {

    private boolean zoom = true, scroll = true, rotate = true, overlooking = true;

    UiSettings() {
    }

    public void setAllGesturesEnabled(boolean enabled) {
        zoom = scroll = rotate = overlooking = enabled;
    }

    public void setZoomGesturesEnabled(boolean enabled) {
        zoom = enabled;
    }

    public void setScrollGesturesEnabled(boolean enabled) {
        scroll = enabled;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        rotate = enabled;
    }

    public void setOverlookingGesturesEnabled(boolean enabled) {
        overlooking = enabled;
    }

    public boolean isZoomGesturesEnabled() {
        return zoom;
    }

    public boolean isScrollGesturesEnabled() {
        return scroll;
    }

    public boolean isRotateGesturesEnabled() {
        return rotate;
    }

    public boolean isOverlookingGesturesEnabled() {
        return overlooking;
    }
}
