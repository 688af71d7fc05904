/*
 * A map marker item that carries a serializable payload, two icon resource ids and a position, and
 * draws itself into a Baidu map BitmapDescriptor on demand. The selected flag picks both the
 * marker layout and the icon put into that layout's ImageView. The view is inflated, wrapped in a
 * FrameLayout, measured at its natural size and copied into a bitmap. Items order by comparing
 * their payloads' score or check status, so that higher values come first.
 */
package com.grid.client.ui.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.model.LatLng;
import com.grid.client.R;
import com.grid.client.api.response.GetGridMapInfoResponse.DataBean.FacilityInfoBean.FacilityListBean;
import com.grid.client.api.response.GetGridMapInfoResponse.DataBean.UnitInfoBean.UnitListBean;

import java.io.Serializable;

public class MyItem implements ClusterItem, Comparable<MyItem> {
    private final LatLng mPosition;
    private int normal_res, seleted_res;
    /**
     * Payload read by compareTo; only UnitListBean and FacilityListBean payloads take part in
     * ordering.
     */
    private Serializable data;
    private Context mContext;
    private boolean isShowSelected;

    public Serializable getData() {
        return data;
    }

    public void setData(Serializable data) {
        this.data = data;
    }

    public int getNormal_res() {
        return normal_res;
    }

    public void setNormal_res(int normal_res) {
        this.normal_res = normal_res;
    }

    public int getSeleted_res() {
        return seleted_res;
    }

    public void setSeleted_res(int seleted_res) {
        this.seleted_res = seleted_res;
    }

    /**
     * The only constructor that sets a context; items built with the position-only constructor
     * return null from getBitmapDescriptor.
     */
    public MyItem(Serializable mdata, int mdrawable, int m_seleted_drawable, Context cxt, LatLng latLng) {
        this.data = mdata;
        this.normal_res = mdrawable;
        this.seleted_res = m_seleted_drawable;
        this.mContext = cxt;
        this.mPosition = latLng;

    }

    public MyItem(LatLng latLng) {
        this.mPosition = latLng;

    }

    @Override
    public LatLng getPosition() {
        return mPosition;
    }

    @Override
    public BitmapDescriptor getBitmapDescriptor() {
        if (mContext == null) {
            return null;
        }
        // Both the layout here and the icon in getViewByRes follow isShowSelected, so
        // setShowSelected must be called before this to change the marker's look.
        View view = getViewByRes(isShowSelected ? R.layout.layout_mark_selected : R.layout.layout_mark_normal);
        return fromView(view);
    }

    public boolean isShowSelected() {
        return isShowSelected;
    }

    public void setShowSelected(boolean showSelected) {
        isShowSelected = showSelected;
    }

    private View getViewByRes(int layout) {
        View v = null;
        if (v == null) {
            v = LayoutInflater.from(mContext).inflate(layout, null);
        }
        ImageView imageIcon = (ImageView) v.findViewById(R.id.icon);
        imageIcon.setImageResource(isShowSelected ? seleted_res : normal_res);
        return v;
    }

    /**
     * Any failure while drawing, including a null bitmap from getBitmap, ends in the catch and
     * yields null instead of an exception.
     */
    private BitmapDescriptor fromView(View view) {
        try {
            if (mContext != null) {
                FrameLayout frameLayout = null;
                if (frameLayout == null) {
                    frameLayout = new FrameLayout(mContext);
                }
                frameLayout.removeAllViews();
                frameLayout.addView(view);
                frameLayout.setDrawingCacheEnabled(true);
                Bitmap bmp = getBitmap(frameLayout);
                BitmapDescriptor des = BitmapDescriptorFactory.fromBitmap(bmp);
                bmp.recycle();
                return des;
            }
            return null;
        } catch (Throwable e) {
            return null;
        }
    }


    /**
     * Measuring with UNSPECIFIED lets the view take the size it asks for, and layout then places
     * it at that size so the drawing cache has content. The cache is copied to ARGB_8888 and
     * destroyed again. Returns null if any step throws.
     */
    private Bitmap getBitmap(View view) {
        Bitmap bitmap = null;
        try {
            view.destroyDrawingCache();
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            Bitmap cache = view.getDrawingCache();
            bitmap = cache.copy(Bitmap.Config.ARGB_8888, false);
            view.destroyDrawingCache();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    @Override
    public int compareTo(@NonNull MyItem myItem) {
        if (myItem.getData()instanceof UnitListBean && this.getData() instanceof UnitListBean){
            return ((UnitListBean)myItem.getData()).getScore() - ((UnitListBean)this.getData()).getScore();
        }
        else if (myItem.getData()instanceof FacilityListBean && this.getData() instanceof FacilityListBean){
            return ((FacilityListBean)myItem.getData()).getCheck_status() - ((FacilityListBean)this.getData()).getCheck_status();
        }
        else if (myItem.getData()instanceof UnitListBean && this.getData() instanceof FacilityListBean){
            return ((UnitListBean)myItem.getData()).getScore() - ((FacilityListBean)this.getData()).getCheck_status();
        }
        else if (myItem.getData()instanceof FacilityListBean && this.getData() instanceof UnitListBean){
            return ((FacilityListBean)myItem.getData()).getCheck_status() - ((UnitListBean)this.getData()).getScore();
        }
        return 0;
    }
}
