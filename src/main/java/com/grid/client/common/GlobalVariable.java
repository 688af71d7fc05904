/*
 * Process-wide static state shared by all screens. setLoginUser stores the user after login and
 * getLoginUser reads it back, sending the app to the login screen when nothing is stored.
 * getGestureLockKey builds a per-user preference key from the stored id.
 */
package com.grid.client.common;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.grid.client.api.model.UserBean;
import com.grid.client.ui.login.LoginActivity;

import framework.hz.salmon.base.AppManager;
import framework.hz.salmon.util.SharedPreferences;

/**
 * 将登录用户的基本信息等全局变量放到一个对象里
 */
public class GlobalVariable {

    public static String FILE_ROOT;

    /* 自动定位时间间隔 毫秒*/
    public static long AUTO_LOCATION_TIME = 5 * 60 * 1000;

    // 登录用户
    private static UserBean LOGIN_USER;

    public static void setLoginUser(UserBean userName) {
        LOGIN_USER = userName;
    }

    public static UserBean getLoginUser(Context context) {
        // When no user is stored, this shows a toast, closes all tracked activities and starts
        // LoginActivity, but it still returns null, so callers must handle a null result.
        if (LOGIN_USER == null) {
            Toast.makeText(context, "您的登录已失效，请重新登录", Toast.LENGTH_LONG).show();
            AppManager.getAppManager().finishAllActivity();
            Intent intent = new Intent(context, LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        return LOGIN_USER;
    }

    /**
     * The key is the "id" preference followed by a fixed suffix. With no stored id the default is
     * used, so every user without an id shares one key.
     */
    public static String getGestureLockKey(Context context) {
        String key = SharedPreferences.getInstance().getString(context,
                "id", "") +
                "-sovnem.lock.key";
        return key;
    }


}
