/*
 * Looks up the views of a ResourceUnitActivity by id and stores them in its fields, then clears
 * those fields again in unbind. The one-argument constructor searches from the activity window's
 * decor view, so it only works once the content view has been set. Each lookup goes through Butter
 * Knife's findRequiredViewAsType, which fails at bind time if an id is missing from the layout or
 * the view has another type, naming the field in its message. Ids come from two R classes,
 * com.gsgrid.client.R and com.grid.client.R, so each id must exist in the class it is read from.
 */
package com.grid.client.ui.unit;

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

public class ResourceUnitActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are bound; it becomes null once unbind has run, which is how a
   * second unbind is detected.
   */
  private ResourceUnitActivity target;

  @UiThread
  public ResourceUnitActivity_ViewBinding(ResourceUnitActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ResourceUnitActivity_ViewBinding(ResourceUnitActivity target, View source) {
    this.target = target;

    target.rvList = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'rvList'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.totalDeviceNum = Utils.findRequiredViewAsType(source, R.id.total_device_num, "field 'totalDeviceNum'", TextView.class);
    target.noDataLayout = Utils.findRequiredViewAsType(source, com.grid.client.R.id.noData_layout, "field 'noDataLayout'", RelativeLayout.class);
    target.btn_show_city = Utils.findRequiredViewAsType(source, com.grid.client.R.id.btn_show_city, "field 'btn_show_city'", TCCustomSwitch.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.rlv_unit_status = Utils.findRequiredViewAsType(source, com.grid.client.R.id.rlv_unit_status, "field 'rlv_unit_status'", RecyclerView.class);
    target.btn_sure = Utils.findRequiredViewAsType(source, R.id.btn_sure, "field 'btn_sure'", TextView.class);
    target.btn_reset = Utils.findRequiredViewAsType(source, R.id.btn_reset, "field 'btn_reset'", TextView.class);
    target.drawer = Utils.findRequiredViewAsType(source, com.grid.client.R.id.drawer, "field 'drawer'", DrawerLayout.class);
    // The viewGroup field is bound to the view with id container, not to an id matching its name.
    target.viewGroup = Utils.findRequiredViewAsType(source, R.id.container, "field 'viewGroup'", RelativeLayout.class);
    target.tv_grid = Utils.findRequiredViewAsType(source, R.id.tv_grid, "field 'tv_grid'", TextView.class);
    target.top_title = Utils.findRequiredViewAsType(source, com.grid.client.R.id.top_title, "field 'top_title'", TitleBar1.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ResourceUnitActivity target = this.target;
    // A second call to unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The binding drops its own reference to the activity first, then each bound field on the
    // activity is nulled so the views are no longer held through it.
    this.target = null;

    target.rvList = null;
    target.refreshLayout = null;
    target.totalDeviceNum = null;
    target.noDataLayout = null;
    target.btn_show_city = null;
    target.tv_title = null;
    target.rlv_unit_status = null;
    target.btn_sure = null;
    target.btn_reset = null;
    target.drawer = null;
    target.viewGroup = null;
    target.tv_grid = null;
    target.top_title = null;
  }
}
