// Stand-in for RxTools (com.vondear.rxtools.RxSPTool): strings and longs kept in the app's
// SharedPreferences.
package com.vondear.rxtools;

import android.content.Context;
import android.content.SharedPreferences;

public class RxSPTool {

    private static final String PREFS = "rxtools_sp";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    /** The stored string, or "" when there is none. */
    public static String getString(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public static void putLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    /** The stored long, or -1 when there is none. */
    public static long getLong(Context context, String key) {
        return prefs(context).getLong(key, -1L);
    }
}
