package framework.loaction.android.rxlocation;

import android.content.Context;

/**
 * 定位入口：Application 启动时调用 init，LocationRequester 通过 currentManager 取得当前的定位管理器（百度定位）。
 */
public final class RxLocation {

    private static RxLocationManager<?, ?> sManager;

    private RxLocation() {
    }

    public static void init(Context context) {
        sManager = new BaiduLocationManager(context.getApplicationContext());
    }

    /**
     * Raw, so LocationRequester&lt;T&gt; can hand out the manager's observables as Observable&lt;T&gt;.
     */
    @SuppressWarnings("rawtypes")
    static RxLocationManager currentManager() {
        if (sManager == null) {
            throw new IllegalStateException("RxLocation.init(Context) has not been called");
        }
        return sManager;
    }
}
