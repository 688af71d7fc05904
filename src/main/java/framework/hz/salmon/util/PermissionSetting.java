/*
 * Lists the refused permissions by display name and offers to open the app's system settings page
 * through the permission library's setting service. The dialog cannot be closed by back or an
 * outside tap. Each button tells the service the outcome: execute to go to settings, cancel to
 * give up.
 */
package framework.hz.salmon.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.SettingService;

import java.util.List;

/**
 * 权限被永久拒绝时，引导用户去系统设置里打开。
 */
public class PermissionSetting {

    private final Context mContext;

    public PermissionSetting(Context context) {
        this.mContext = context;
    }

    public void showSetting(final List<String> permissions) {
        List<String> names = Permission.transformText(mContext, permissions);
        // The service is obtained once, before the dialog, so both button handlers share the same
        // instance.
        final SettingService settingService = AndPermission.permissionSetting(mContext);
        // Non-cancelable, so the service is not left without either execute or cancel when the
        // user backs out.
        new AlertDialog.Builder(mContext)
                .setCancelable(false)
                .setTitle("提示")
                .setMessage("以下权限已被拒绝，请在设置中打开：\n" + TextUtils.join("\n", names))
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        settingService.execute();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        settingService.cancel();
                    }
                })
                .show();
    }
}
