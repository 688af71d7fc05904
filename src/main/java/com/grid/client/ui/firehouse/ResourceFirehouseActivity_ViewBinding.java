/*
 * Assigns ResourceFirehouseActivity's view fields by id and clears them on unbind. The
 * constructors look up each required view under source, which defaults to the window's decor view,
 * and store it in the target. unbind sets those fields and the target to null, so a second call
 * throws.
 */
package com.grid.client.ui.firehouse;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gsgrid.client.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import framework.hz.salmon.view.TitleBar1;

public class ResourceFirehouseActivity_ViewBinding implements Unbinder {
  private ResourceFirehouseActivity target;

  @UiThread
  public ResourceFirehouseActivity_ViewBinding(ResourceFirehouseActivity target) {
    // Uses the window's decor view as the root, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ResourceFirehouseActivity_ViewBinding(ResourceFirehouseActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view is of another type; the quoted
    // field name appears in that error.
    target.rvList = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'rvList'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.totalDeviceNum = Utils.findRequiredViewAsType(source, R.id.total_device_num, "field 'totalDeviceNum'", TextView.class);
    target.noDataLayout = Utils.findRequiredViewAsType(source, com.grid.client.R.id.noData_layout, "field 'noDataLayout'", RelativeLayout.class);
    target.top_title = Utils.findRequiredViewAsType(source, com.grid.client.R.id.top_title, "field 'top_title'", TitleBar1.class);
    target.tv_grid = Utils.findRequiredViewAsType(source, R.id.tv_grid, "field 'tv_grid'", TextView.class);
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
    ResourceFirehouseActivity target = this.target;
    // Guards against unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops each view reference so the views can be released along with the activity.
    target.rvList = null;
    target.refreshLayout = null;
    target.totalDeviceNum = null;
    target.noDataLayout = null;
    target.top_title = null;
    target.tv_grid = null;
    target.rlv_unit_status = null;
    target.btn_sure = null;
    target.btn_reset = null;
    target.drawer = null;
    target.viewGroup = null;
    target.tv_status = null;
  }
}
