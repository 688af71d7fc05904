/*
 * Stand-in for Tencent Bugly (crash reporting and upgrade service). The served SDK posts to its remote service as
 * soon as it starts, which has no place in this workplace; this keeps what the app reads: the application context.
 */
package com.tencent.bugly;

import android.content.Context;

public class Bugly {
    public static Context applicationContext;

    public static void init(Context context, String appId, boolean isDebug) {
        applicationContext = context.getApplicationContext();
    }
}
