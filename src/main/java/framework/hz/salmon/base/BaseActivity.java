/*
 * Gives every screen a shared setup. onCreate points a Handler back at the subclass's
 * handleMessage, creates one loading dialog, registers the activity with AppManager and applies
 * the immersive status bar, and onDestroy undoes the dialog and the registration. Subclasses must
 * call super.onCreate before touching mContext, mHandler or mProgressDialog, because those are
 * assigned only there. The remaining methods are helpers screens call: the loading dialog, the
 * header, a GPS check with a round trip to settings, and prompts whose off-grid confirmation ends
 * in the commit hook.
 */
package framework.hz.salmon.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.grid.client.api.response.ScanResp;
import com.grid.client.util.ToastUtil;
import com.gyf.barlibrary.ImmersionBar;

import framework.hz.salmon.view.ProgressDialog;

/**
 * Activity基类：点击与Handler回调、加载框、公共标题栏、沉浸式状态栏、GPS与提交前的提示框。
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener, Handler.Callback {

    /**
     * Sentinel for setHeader: it shows the left button but keeps the image from the layout.
     */
    public static final int DEFAULT_LEFT_DRAWABLE = 1;

    /**
     * Request code of the location settings screen opened by openGPS. Subclasses locate again when
     * it returns.
     */
    private static final int REQUEST_CODE_GPS_SETTINGS = 888;

    /**
     * The activity itself, assigned in onCreate; it is null before that.
     */
    protected Context mContext;
    /**
     * One dialog per activity, created in onCreate; showProgressDialog dereferences it, so it must
     * not be called before onCreate.
     */
    public ProgressDialog mProgressDialog;
    /**回调Handler*/
    protected Handler mHandler;
    /**
     * Stays null when isImmersionBarEnabled returns false.
     */
    protected ImmersionBar mImmersionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Messages sent to mHandler arrive in this activity's handleMessage.
        mHandler = new Handler(this);
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setCancelable(true);
        mProgressDialog.setCanceledOnTouchOutside(false);
        // Registration lets AppManager.finishAllActivity close this screen; onDestroy removes it
        // again.
        AppManager.getAppManager().addActivity(this);
        // This overridable check runs from onCreate, so an override must not rely on fields the
        // subclass sets later in its own onCreate.
        if (isImmersionBarEnabled()) {
            initImmersionBar();
        }
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before destruction so its window does not outlive the activity,
        // which Android would report as a leaked window.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        // Unregistering here keeps AppManager from holding or later finishing a destroyed
        // activity.
        AppManager.getAppManager().removeActivity(this);
        super.onDestroy();
    }

    /**
     * 初始化沉浸式状态栏
     */
    protected void initImmersionBar() {
        // Binds the bar to this activity; init applies it.
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.init();
    }

    /**
     * 是否启用沉浸式状态栏
     */
    protected boolean isImmersionBarEnabled() {
        return true;
    }

    /**
     * 公共标题栏设置方法
     * @param leftBtnDrawableRes 左侧按钮合法值/0/other  有效值/0/DEFAULT_LEFT_DRAWABLE
     * @param leftListener 左侧按钮监听器
     * @param titleStr 标题
     * @param rightBtnStr 右侧按钮字符
     * @param rightBadgeCount   右侧按钮数量
     * @param rightImgDrawableRes 右侧按钮图片
     * @param rightListener 右侧按钮监听器
     */
    public void setHeader(int leftBtnDrawableRes, View.OnClickListener leftListener,
                          String titleStr, String rightBtnStr, int rightBadgeCount,
                          int rightImgDrawableRes, View.OnClickListener rightListener)
    {
        // Call it after setContentView: the header views are looked up in the content.
        BaseFragment.setHeader(getWindow().getDecorView(), DEFAULT_LEFT_DRAWABLE, leftBtnDrawableRes, leftListener,
                titleStr, rightBtnStr, rightImgDrawableRes, rightListener);
    }

    /**
     * 状态栏高度（像素），取不到时为0
     */
    public static int getStatusHeight(Context context) {
        // getIdentifier returns 0 when the system defines no such dimen, and the check turns that
        // into height 0; a 24 dp value at density 3 comes back as 72 px.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * 显示正在加载
     */
    public void showProgressDialog() {
        // One dialog per activity, so every dismissProgressDialog closes it however often it was
        // shown.
        if (!isFinishing() && !mProgressDialog.isShowing()) {
            // This is reached only while the activity is alive and the dialog is hidden; showing a
            // dialog over a finishing activity can fail with a bad window token.
            mProgressDialog.show();
        }
    }

    /**
     * 关闭显示正在加载
     */
    public void dismissProgressDialog() {
        // Posted to the UI thread so workers may call it; any exception from dismiss is swallowed.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Checking isShowing first makes repeated dismiss calls harmless.
                    if (mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * 由本页面的 onClick 处理该控件的点击
     */
    public void setOnClickListener(View view) {
        view.setOnClickListener(this);
    }

    public void showToast(String msg) {
        ToastUtil.showShort(this, msg);
    }

    /**
     * 标题栏返回按钮（TitleBar 的左侧按钮调用它），默认关闭当前页面
     */
    public void goBack(View view) {
        // The view argument is ignored; the public void (View) signature is what android:onClick
        // in a layout requires.
        finish();
    }

    /**
     * 隐藏软键盘
     */
    public void hintKeyBoard() {
        // Without a focused view there is no window token to hide the keyboard from, so nothing
        // happens.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = getCurrentFocus();
        if (imm != null && focus != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /**
     * GPS已打开时返回true；否则提示用户去系统设置打开（返回时 onActivityResult 收到请求码888），并返回false
     */
    public boolean openGPS() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider counts; network-based location alone is treated as off.
        if (locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            return true;
        }
        // The dialog does not block, so false is returned at once and the caller should stop its
        // current action.
        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("定位服务未开启，请打开GPS后再试")
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // On return, onActivityResult receives request code 888; calling openGPS
                        // again there tells whether GPS is now on.
                        startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), REQUEST_CODE_GPS_SETTINGS);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
        return false;
    }

    /**
     * 继续提交：位置不在网格内的提示框确认后调用，子类在此直接开始上传
     */
    public void commit() {
    }

    /**
     * 退出编辑提示：确认后关闭页面，已填写的内容不保存
     */
    public void showExitDialg(final Activity activity) {
        // The dialog is built on the activity passed in, which need not be this one and must still
        // have a live window.
        new AlertDialog.Builder(activity)
                .setTitle("提示")
                .setMessage("确定退出吗？已填写的内容将不会保存")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Finishing the passed activity drops whatever was entered.
                        activity.finish();
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * 尚未取得定位时的提示
     */
    public void showLocationDialg(Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("提示")
                .setMessage("未获取到当前位置，请确认已开启定位权限，稍后再试")
                .setPositiveButton("确定", null)
                .show();
    }

    /**
     * 当前位置不在网格内：取消则不提交，继续则调用 commit()
     */
    public void showLocationIsInGridDialg(Activity activity) {
        // The cancel button has no listener and only closes the dialog, so nothing is submitted.
        new AlertDialog.Builder(activity)
                .setTitle("提示")
                .setMessage("您当前的位置不在网格范围内，是否继续提交？")
                .setPositiveButton("继续提交", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The default commit is empty, so "continue" does nothing in an activity
                        // that does not override it.
                        commit();
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * 扫描的二维码已被其他单位使用，不能用它提交
     */
    public void showNotSubmitDialg(Activity activity, ScanResp.DataBean data) {
        // data must not be null, because its getter is called directly.
        String unitName = data.getUnit_name();
        // TextUtils.isEmpty covers both null and "", which give the generic text; a unit name such
        // as "A" is quoted inside the message.
        String message = TextUtils.isEmpty(unitName)
                ? "该二维码已被使用，不能提交"
                : "该二维码已被“" + unitName + "”使用，不能提交";
        new AlertDialog.Builder(activity)
                .setTitle("提示")
                .setMessage(message)
                .setPositiveButton("确定", null)
                .show();
    }
}
