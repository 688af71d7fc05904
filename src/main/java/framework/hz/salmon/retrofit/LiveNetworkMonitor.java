/*
 * Reports whether the active network is connected or connecting, and returns false when there is
 * no active network. The service is looked up on each call, so the answer reflects the moment of
 * the call.
 */
package framework.hz.salmon.retrofit;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 查询当前网络是否可用。
 */
public class LiveNetworkMonitor {

    private final Context context;

    public LiveNetworkMonitor(Context context) {
        this.context = context;
    }

    public boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }
}
