/*
 * Wraps AndPermission requests. The given permissions are asked for on an Activity using one
 * shared rationale, and the outcome is reported through Callback.
 */
package framework.hz.salmon.util;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.widget.Toast;

import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.util.List;

/**
 * Function：权限检测回调
 */
public class PermissonUtil {
    /**
     * Built on the first call and then shared.
     */
    private static DefaultRationale rationale;

    /**
     * success runs when the request is granted; fail runs after any denial, once the toast is
     * shown.
     */
    public interface Callback{
        void success();
        void fail();
    }
    public static void confirmPermission(final Activity context, final boolean showSetting, final Callback callback, String... params)
    {
        if (rationale == null)
            rationale = new DefaultRationale();
        // A finishing Activity gets no request, and neither callback runs.
        if(context.isFinishing())
            return;
        // Results come back through the onGranted or onDenied action, and a null callback is
        // allowed in both.
        AndPermission.with(context)
                .permission(params)
                .rationale(rationale)
                .onGranted(new Action() {
                    @Override
                    public void onAction(List<String> permissions) {
                        if (callback != null)
                            callback.success();
                    }
                })
                .onDenied(new Action() {
                    @Override
                    public void onAction(@NonNull List<String> permissions) {
                        // With showSetting, a permanently denied permission opens the settings
                        // prompt on the Activity that asked. The toast and fail() follow in every
                        // denial case.
                        if (showSetting && AndPermission.hasAlwaysDeniedPermission(context, permissions))
                            new PermissionSetting(context).showSetting(permissions);
                        Toast.makeText(context, "拒绝授权会导致功能无法使用" , Toast.LENGTH_SHORT).show();
                        if (callback != null)
                            callback.fail();
                    }
                }).start();
    }
}
