/*
 * Root layout that drops the left, top and right system window insets and keeps only the bottom
 * one. The status bar area gets no padding, while a bottom inset such as the soft keyboard's still
 * shrinks the content.
 */
package framework.hz.salmon.view;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.WindowInsets;
import android.widget.RelativeLayout;

/**
 * 根布局：在透明状态栏下只保留底部（软键盘）的系统窗口边距，使输入时内容仍能上移而顶部不留空。
 */
public class CustomInsetsRelativeLayout extends RelativeLayout {

    public CustomInsetsRelativeLayout(Context context) {
        super(context);
    }

    public CustomInsetsRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomInsetsRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected boolean fitSystemWindows(Rect insets) {
        // Older path: the sides are zeroed in place before the super call, so only insets.bottom
        // becomes padding.
        insets.left = 0;
        insets.top = 0;
        insets.right = 0;
        return super.fitSystemWindows(insets);
    }

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        // replaceSystemWindowInsets needs API 20; for example insets (0, 72, 0, 800) reach super
        // as (0, 0, 0, 800).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            return super.onApplyWindowInsets(insets.replaceSystemWindowInsets(0, 0, 0, insets.getSystemWindowInsetBottom()));
        }
        return insets;
    }
}
