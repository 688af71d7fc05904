/*
 * Binds the views of ResourceDeviceActivity by id and clears them again. The one-argument
 * constructor searches the activity window's decor view. The two-argument constructor searches any
 * given source view and fails when a required view is missing or has the wrong type. unbind nulls
 * every bound field and throws if called a second time.
 */
package com.grid.client.ui.device;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.grid.client.view.TCCustomSwitch;
import com.gsgrid.client.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import framework.hz.salmon.view.TitleBar1;

public class ResourceDeviceActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null afterwards is how a repeated unbind is detected.
   */
  private ResourceDeviceActivity target;

  @UiThread
  public ResourceDeviceActivity_ViewBinding(ResourceDeviceActivity target) {
    // Searches the whole window, so the layout must already be set; onCreate calls setContentView
    // before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ResourceDeviceActivity_ViewBinding(ResourceDeviceActivity target, View source) {
    this.target = target;

    // The quoted field name goes into the error raised when this view is missing or of another
    // type.
    target.rvList = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'rvList'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.totalDeviceNum = Utils.findRequiredViewAsType(source, R.id.total_device_num, "field 'totalDeviceNum'", TextView.class);
    target.noDataLayout = Utils.findRequiredViewAsType(source, com.grid.client.R.id.noData_layout, "field 'noDataLayout'", RelativeLayout.class);
    target.top_title = Utils.findRequiredViewAsType(source, com.grid.client.R.id.top_title, "field 'top_title'", TitleBar1.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.tv_grid = Utils.findRequiredViewAsType(source, R.id.tv_grid, "field 'tv_grid'", TextView.class);
    target.btn_show_city = Utils.findRequiredViewAsType(source, com.grid.client.R.id.btn_show_city, "field 'btn_show_city'", TCCustomSwitch.class);
    target.rlv_unit_status = Utils.findRequiredViewAsType(source, com.grid.client.R.id.rlv_unit_status, "field 'rlv_unit_status'", RecyclerView.class);
    target.btn_sure = Utils.findRequiredViewAsType(source, R.id.btn_sure, "field 'btn_sure'", TextView.class);
    target.btn_reset = Utils.findRequiredViewAsType(source, R.id.btn_reset, "field 'btn_reset'", TextView.class);
    target.drawer = Utils.findRequiredViewAsType(source, com.grid.client.R.id.drawer, "field 'drawer'", DrawerLayout.class);
    target.viewGroup = Utils.findRequiredViewAsType(source, R.id.container, "field 'viewGroup'", RelativeLayout.class);
    target.tv_status = Utils.findRequiredViewAsType(source, com.grid.client.R.id.tv_status, "field 'tv_status'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ResourceDeviceActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so the binding no longer holds the activity.
    this.target = null;

    target.rvList = null;
    target.refreshLayout = null;
    target.totalDeviceNum = null;
    target.noDataLayout = null;
    target.top_title = null;
    target.tv_title = null;
    target.tv_grid = null;
    target.btn_show_city = null;
    target.rlv_unit_status = null;
    target.btn_sure = null;
    target.btn_reset = null;
    target.drawer = null;
    target.viewGroup = null;
    target.tv_status = null;
  }
}
