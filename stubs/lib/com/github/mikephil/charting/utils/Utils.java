// Stand-in for MPAndroidChart 3.0.x's Utils (com.github.mikephil.charting.utils): dp/pixel conversion.
package com.github.mikephil.charting.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

public final class Utils {

    private static DisplayMetrics metrics;

    private Utils() {
    }

    public static void init(Context context) {
        metrics = context.getResources().getDisplayMetrics();
    }

    private static float density() {
        return (metrics != null ? metrics : Resources.getSystem().getDisplayMetrics()).density;
    }

    public static float convertDpToPixel(float dp) {
        return dp * density();
    }

    public static float convertPixelsToDp(float px) {
        return px / density();
    }
}
