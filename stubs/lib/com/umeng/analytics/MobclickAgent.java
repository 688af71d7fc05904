/*
 * Stand-in for Umeng analytics (MobclickAgent). The served SDK reports to its remote service; this writes the error
 * report to the device log instead.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
    public static void reportError(Context context, String error) {
        Log.w("MobclickAgent", error);
    }
}
