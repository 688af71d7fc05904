// Stand-in for EasyPopup (com.zyyoona7.lib.BaseCustomPopup): a PopupWindow built by subclasses
// (initAttributes sets the content layout and options, initViews finds the views) that can dim
// a chosen view, or the whole activity, while it shows.
//
// showAtAnchorView gravities: vertical 0 centre, 1 above, 2 below, 3 align tops, 4 align bottoms;
// horizontal 0 centre, 1 left of, 2 right of, 3 align lefts, 4 align rights.
package com.zyyoona7.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public abstract class BaseCustomPopup {

    private final Context context;
    private final PopupWindow popupWindow = new PopupWindow();
    private View contentView;
    private int layoutId;
    private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
    private boolean dimEnabled;
    private float dimValue = 0.7f;
    private int dimColor = Color.BLACK;
    private ViewGroup dimView;
    private ViewGroup dimmedView;
    private Drawable dimDrawable;

    public BaseCustomPopup(Context context) {
        this.context = context;
    }

    /** Sets the content layout and the popup's options (called by createPopup). */
    protected abstract void initAttributes();

    /** Finds the views of the inflated content (called by createPopup). */
    protected abstract void initViews(View view);

    protected void setContentView(int layoutId, int width, int height) {
        this.layoutId = layoutId;
        this.width = width;
        this.height = height;
    }

    public BaseCustomPopup setFocusAndOutsideEnable(boolean enable) {
        popupWindow.setFocusable(enable);
        popupWindow.setOutsideTouchable(enable);
        popupWindow.setBackgroundDrawable(enable ? new ColorDrawable(Color.TRANSPARENT) : null);
        return this;
    }

    public BaseCustomPopup setBackgroundDimEnable(boolean enable) {
        dimEnabled = enable;
        return this;
    }

    /** Opacity (0..1) of the dimming layer. */
    public BaseCustomPopup setDimValue(float value) {
        dimValue = value;
        return this;
    }

    public BaseCustomPopup setDimColor(int color) {
        dimColor = color;
        return this;
    }

    /** Dims only this view instead of the whole activity. */
    public BaseCustomPopup setDimView(ViewGroup view) {
        dimView = view;
        return this;
    }

    public PopupWindow getPopupWindow() {
        return popupWindow;
    }

    public View getContentView() {
        return contentView;
    }

    /** Builds the popup: initAttributes, then the content view, then initViews. */
    public BaseCustomPopup createPopup() {
        initAttributes();
        contentView = LayoutInflater.from(context).inflate(layoutId, null);
        popupWindow.setContentView(contentView);
        popupWindow.setWidth(width);
        popupWindow.setHeight(height);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                clearDim();
            }
        });
        initViews(contentView);
        return this;
    }

    public void showAtAnchorView(View anchor, int vertGravity, int horizGravity) {
        contentView.measure(measureSpec(width), measureSpec(height));
        int popupWidth = contentView.getMeasuredWidth();
        int popupHeight = contentView.getMeasuredHeight();
        int x;
        switch (horizGravity) {
            case 1: x = -popupWidth; break;
            case 2: x = anchor.getWidth(); break;
            case 3: x = 0; break;
            case 4: x = anchor.getWidth() - popupWidth; break;
            default: x = (anchor.getWidth() - popupWidth) / 2; break;
        }
        int y;
        switch (vertGravity) {
            case 1: y = -(anchor.getHeight() + popupHeight); break;
            case 2: y = 0; break;
            case 3: y = -anchor.getHeight(); break;
            case 4: y = -popupHeight; break;
            default: y = -(anchor.getHeight() + popupHeight) / 2; break;
        }
        applyDim();
        popupWindow.showAsDropDown(anchor, x, y);
    }

    private int measureSpec(int size) {
        return size > 0 ? View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    private void applyDim() {
        if (!dimEnabled) {
            return;
        }
        ViewGroup target = dimView;
        if (target == null && context instanceof Activity) {
            target = (ViewGroup) ((Activity) context).getWindow().getDecorView().getRootView();
        }
        if (target == null) {
            return;
        }
        clearDim();
        dimmedView = target;
        dimDrawable = new ColorDrawable(dimColor);
        dimDrawable.setBounds(0, 0, target.getWidth(), target.getHeight());
        dimDrawable.setAlpha((int) (255 * dimValue));
        target.getOverlay().add(dimDrawable);
    }

    private void clearDim() {
        if (dimmedView != null && dimDrawable != null) {
            dimmedView.getOverlay().remove(dimDrawable);
        }
        dimDrawable = null;
    }
}
