package framework.hz.salmon.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import framework.hz.salmon.R;
import framework.hz.salmon.view.ProgressDialog;

/**
 * 集成framgentment基类
 */

public abstract class BaseFragment extends Fragment implements Handler.Callback,View.OnClickListener
{
    protected View mainView;
    public ProgressDialog mProgressDialog;
    /**回调Handler*/
    protected Handler mHandler;
    /**
     * Sentinel for setHeader: it shows the left button but keeps the image from the layout.
     */
    protected int DEFAULT_LEFT_DRAWABLE = 1;

    /**
     * 返回 onCreateView 创建的根视图，尚未创建时抛出异常
     */
    public View requireView() {
        View view = getView();
        if (view == null) {
            throw new IllegalStateException("Fragment " + this + " did not return a View from onCreateView");
        }
        return view;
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
                          int rightImgDrawableRes,View.OnClickListener rightListener)
    {
        // Does nothing until a subclass has assigned mainView, so call it after inflating.
        setHeader(mainView, DEFAULT_LEFT_DRAWABLE, leftBtnDrawableRes, leftListener, titleStr, rightBtnStr,
                rightImgDrawableRes, rightListener);
    }

    /**
     * Sets the title bar under root (nothing when root is null) as setHeader describes; keepLeftDrawable
     * is the caller's DEFAULT_LEFT_DRAWABLE. BaseActivity's setHeader uses it too.
     */
    static void setHeader(View root, int keepLeftDrawable, int leftBtnDrawableRes, View.OnClickListener leftListener,
                          String titleStr, String rightBtnStr, int rightImgDrawableRes,
                          View.OnClickListener rightListener)
    {
        if (root != null)
        {
            final TextView tvTitle = (TextView) root.findViewById(R.id.title);

            ImageView ivLeftBtn = (ImageView) root.findViewById(R.id.left_btn);
            Button rightBtn = (Button) root.findViewById(R.id.right_btn);
            ImageView rightImageBtn = (ImageView) root.findViewById(R.id.right_image_btn);

            // 0 hides the left button, DEFAULT_LEFT_DRAWABLE keeps its layout image, and any other
            // value replaces the image.
            if (leftBtnDrawableRes != 0)
            {
                ivLeftBtn.setVisibility(View.VISIBLE);
            } else {
                ivLeftBtn.setVisibility(View.GONE);
            }

            if (leftBtnDrawableRes != keepLeftDrawable) {
                ivLeftBtn.setImageResource(leftBtnDrawableRes);
            }
            ivLeftBtn.setOnClickListener(leftListener);

            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(titleStr);

            // Only null hides the text button; an empty string still shows an empty button.
            if (rightBtnStr != null)
            {
                rightBtn.setVisibility(View.VISIBLE);
                rightBtn.setText(rightBtnStr);
                rightBtn.setOnClickListener(rightListener);
            } else {
                rightBtn.setVisibility(View.GONE);
            }

            // Both right-side controls share rightListener, so text and image can be visible at
            // once with one handler.
            if (rightImgDrawableRes != 0)
            {
                rightImageBtn.setVisibility(View.VISIBLE);
                rightImageBtn.setImageResource(rightImgDrawableRes);
                rightImageBtn.setOnClickListener(rightListener);
            } else {
                rightImageBtn.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // showProgressDialog builds a new dialog and applies these same cancel settings to it.
        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setCancelable(true);
        mProgressDialog.setCanceledOnTouchOutside(false);
        // Messages sent to mHandler arrive in this fragment's handleMessage.
        mHandler = new Handler(this);
    }
    @Override
    public void onDestroy() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
        super.onDestroy();
    }
    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // Every launch through this fragment gets the slide-left transition; getActivity() must be
        // non-null.
        getActivity().overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
    }
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        getActivity().overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
    }
    /**
     * 显示正在加载
     */
    protected void showProgressDialog() {
        // Any earlier dialog is dismissed before the field is replaced, so at most one shows.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setCancelable(true);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.show();
    }
    /**
     * 关闭显示正在加载
     */
    protected void dismissProgressDialog() {
        // Posted to the UI thread so workers may call it. Does nothing once the fragment is
        // detached, and any exception from dismiss is swallowed.
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    mProgressDialog.dismiss();
                } catch (Exception e) {
                }
            }
        });
    }
}
