package com.grid.client.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts shown from any screen.
 */
public class ToastUtil {

    public static void showShort(Context context, CharSequence message) {
        // A screen that is already gone passes no context; the message is dropped then.
        if (context == null) {
            return;
        }
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
