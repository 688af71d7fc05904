/*
 * Connects SmallGrideFragment's view fields to the views in its layout and later disconnects them.
 * The constructor finds each view by id in the given root, checks its type and stores it in the
 * named fragment field; unbind clears the same fields and refuses a second call. The bound views
 * include a title text, several linear layouts, two recycler views, ten HomeDataView panels, count
 * text views, a refresh layout, a shadow-wrapped menu, an add image and a hint text, and each must
 * be present in the layout.
 */
package com.grid.client.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dd.ShadowLayout;
import com.grid.client.view.HomeDataView;
import com.gsgrid.client.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class SmallGrideFragment_ViewBinding implements Unbinder {
/**
 * Fragment whose fields are filled; it becomes null after unbind, which marks the binding as
 * cleared.
 */
private SmallGrideFragment target;

@UiThread
public SmallGrideFragment_ViewBinding(SmallGrideFragment target, View source) {
// Stored first so that unbind clears the same fragment.
this.target = target;

// findRequiredViewAsType fails with the quoted field name if the id is missing from source or the
// view has another type, so no field receives a view of the wrong type.
target.common_title = Utils.findRequiredViewAsType(source, R.id.common_title, "field 'common_title'", TextView.class);
target.lly_low = Utils.findRequiredViewAsType(source, com.grid.client.R.id.lly_low, "field 'lly_low'", LinearLayout.class);
target.lly_small_grid_info_device = Utils.findRequiredViewAsType(source, com.grid.client.R.id.lly_small_grid_info_device, "field 'lly_small_grid_info_device'", LinearLayout.class);
target.lly_small_grid_info = Utils.findRequiredViewAsType(source, com.grid.client.R.id.lly_small_grid_info, "field 'lly_small_grid_info'", LinearLayout.class);
target.lly_mid = Utils.findRequiredViewAsType(source, com.grid.client.R.id.lly_mid, "field 'lly_mid'", LinearLayout.class);
target.lly_high = Utils.findRequiredViewAsType(source, com.grid.client.R.id.lly_high, "field 'lly_high'", LinearLayout.class);
target.lly_abnormal_device = Utils.findRequiredViewAsType(source, com.grid.client.R.id.lly_abnormal_device, "field 'lly_abnormal_device'", LinearLayout.class);
target.lly_normal_device = Utils.findRequiredViewAsType(source, com.grid.client.R.id.lly_normal_device, "field 'lly_normal_device'", LinearLayout.class);
target.top_menu = Utils.findRequiredViewAsType(source, com.grid.client.R.id.top_menu, "field 'top_menu'", RecyclerView.class);
// The HomeDataView fields from here through guide_task_view are bound the same way; each id must
// map to a HomeDataView in the layout.
target.small_check_view = Utils.findRequiredViewAsType(source, com.grid.client.R.id.small_check_view, "field 'small_check_view'", HomeDataView.class);
target.smoke_check_view = Utils.findRequiredViewAsType(source, com.grid.client.R.id.smoke_check_view, "field 'smoke_check_view'", HomeDataView.class);
target.unit_input_view = Utils.findRequiredViewAsType(source, com.grid.client.R.id.unit_input_view, "field 'unit_input_view'", HomeDataView.class);
target.facility_input_view = Utils.findRequiredViewAsType(source, com.grid.client.R.id.facility_input_view, "field 'facility_input_view'", HomeDataView.class);
target.unit_check_task_view = Utils.findRequiredViewAsType(source, com.grid.client.R.id.unit_check_task_view, "field 'unit_check_task_view'", HomeDataView.class);
target.facility_device_check_task_view = Utils.findRequiredViewAsType(source, com.grid.client.R.id.facility_device_check_task_view, "field 'facility_device_check_task_view'", HomeDataView.class);
target.publicity_task_view = Utils.findRequiredViewAsType(source, com.grid.client.R.id.publicity_task_view, "field 'publicity_task_view'", HomeDataView.class);
target.meet_task_view = Utils.findRequiredViewAsType(source, com.grid.client.R.id.meet_task_view, "field 'meet_task_view'", HomeDataView.class);
target.work_meet_task_view = Utils.findRequiredViewAsType(source, com.grid.client.R.id.work_meet_task_view, "field 'work_meet_task_view'", HomeDataView.class);
target.guide_task_view = Utils.findRequiredViewAsType(source, com.grid.client.R.id.guide_task_view, "field 'guide_task_view'", HomeDataView.class);
target.lly_nodata = Utils.findRequiredViewAsType(source, com.grid.client.R.id.lly_nodata, "field 'lly_nodata'", LinearLayout.class);
target.add = Utils.findRequiredViewAsType(source, com.grid.client.R.id.add, "field 'add'", ImageView.class);
target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
// The five count text views below are bound in sequence and must all exist in the layout, like
// every other field here.
target.tv_gao_unit = Utils.findRequiredViewAsType(source, com.grid.client.R.id.tv_gao_unit, "field 'tv_gao_unit'", TextView.class);
target.tv_mid_unit = Utils.findRequiredViewAsType(source, com.grid.client.R.id.tv_mid_unit, "field 'tv_mid_unit'", TextView.class);
target.tv_di_unit = Utils.findRequiredViewAsType(source, com.grid.client.R.id.tv_di_unit, "field 'tv_di_unit'", TextView.class);
target.tv_normal = Utils.findRequiredViewAsType(source, com.grid.client.R.id.tv_normal, "field 'tv_normal'", TextView.class);
target.tv_abnormal = Utils.findRequiredViewAsType(source, com.grid.client.R.id.tv_abnormal, "field 'tv_abnormal'", TextView.class);
target.rlv_bingmid = Utils.findRequiredViewAsType(source, com.grid.client.R.id.rlv_bingmid, "field 'rlv_bingmid'", RecyclerView.class);
// ll_menu is typed as ShadowLayout, so the element with this id must be that view type.
target.ll_menu = Utils.findRequiredViewAsType(source, com.grid.client.R.id.ll_menu, "field 'll_menu'", ShadowLayout.class);
target.tv_hint = Utils.findRequiredViewAsType(source, com.grid.client.R.id.tv_hint, "field 'tv_hint'", TextView.class);
}

@Override
@CallSuper
public void unbind() {
SmallGrideFragment target = this.target;
// Unbinding twice throws instead of silently clearing nothing.
if (target == null) throw new IllegalStateException("Bindings already cleared.");
// Dropping the fragment reference first makes any later unbind fail at the check above.
this.target = null;

// Every field set in the constructor is nulled here, so the fragment keeps no references to its
// views.
target.common_title = null;
target.lly_low = null;
target.lly_small_grid_info_device = null;
target.lly_small_grid_info = null;
target.lly_mid = null;
target.lly_high = null;
target.lly_abnormal_device = null;
target.lly_normal_device = null;
target.top_menu = null;
target.small_check_view = null;
target.smoke_check_view = null;
target.unit_input_view = null;
target.facility_input_view = null;
target.unit_check_task_view = null;
target.facility_device_check_task_view = null;
target.publicity_task_view = null;
target.meet_task_view = null;
target.work_meet_task_view = null;
target.guide_task_view = null;
target.lly_nodata = null;
target.add = null;
target.refreshLayout = null;
target.tv_gao_unit = null;
target.tv_mid_unit = null;
target.tv_di_unit = null;
target.tv_normal = null;
target.tv_abnormal = null;
target.rlv_bingmid = null;
target.ll_menu = null;
// The last field cleared matches the last one bound; any field added to the constructor needs a
// matching null assignment in this list.
target.tv_hint = null;
}
}
