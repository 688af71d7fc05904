package com.grid.client;

import android.app.Application;
import android.content.Context;
import android.os.Environment;

import com.baidu.mapapi.SDKInitializer;
import com.grid.client.api.response.VideoResp;
import com.grid.client.common.GlobalConfig;
import com.grid.client.common.GlobalVariable;
import com.lzy.okgo.OkGo;
import com.tencent.bugly.Bugly;

import framework.loaction.android.rxlocation.RxLocation;

/**
 * The application: keeps itself for static access and starts the map SDK, location, OkGo and Bugly.
 */
public class GridApplication extends Application {

    private static GridApplication instance;

    /**
     * The first video of the boao video list, kept by MainActivity.
     */
    public static VideoResp.DataBean.VideoListBean videoListBean;

    public static Context getContext() {
        return instance;
    }

    public static GridApplication getInstantce() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        GlobalVariable.FILE_ROOT = Environment.getExternalStorageDirectory().getAbsolutePath() + "/示例单位/";
        SDKInitializer.initialize(this);
        RxLocation.init(this);
        OkGo.init(this);
        // Also sets Bugly.applicationContext, which FirehouseDelActivity uses as a Context.
        Bugly.init(this, GlobalConfig.getBuglyKey(), false);
    }
}
