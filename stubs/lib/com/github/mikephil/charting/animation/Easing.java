// Stand-in for MPAndroidChart 3.0.x's Easing (com.github.mikephil.charting.animation). The stand-in charts
// draw at once, so the easing is only named.
package com.github.mikephil.charting.animation;

public class Easing {

    public enum EasingOption {
        Linear, EaseInOutQuad
    }
}
