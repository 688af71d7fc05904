/*
 * Shows a dialog that lists the display names of the requested permissions, one per line. The
 * user's choice goes back to the permission library: continuing resumes the pending request, and
 * cancelling abandons it.
 */
package framework.hz.salmon.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;

import java.util.List;

/**
 * 再次申请被拒绝过的权限前，向用户说明需要哪些权限。
 */
public class DefaultRationale implements Rationale {

    @Override
    public void showRationale(Context context, List<String> permissions, final RequestExecutor executor) {
        // Converts the raw permission strings into display names for the message.
        List<String> names = Permission.transformText(context, permissions);
        // Non-cancelable, so back or an outside tap cannot close the dialog without a choice;
        // otherwise the executor would be neither resumed nor cancelled.
        new AlertDialog.Builder(context)
                .setCancelable(false)
                .setTitle("提示")
                .setMessage("需要以下权限才能继续使用该功能：\n" + TextUtils.join("\n", names))
                .setPositiveButton("继续", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        executor.execute();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        executor.cancel();
                    }
                })
                .show();
    }
}
