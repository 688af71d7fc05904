/*
 * Connects MsgFragment's view fields to the views in its inflated layout and later disconnects
 * them. The constructor looks up each id in the given root view and assigns the result to the
 * matching field; unbind sets those same fields back to null and works only once per binding.
 */
package com.grid.client.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.grid.client.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import framework.hz.salmon.view.TitleBar;

public class MsgFragment_ViewBinding implements Unbinder {
private MsgFragment target;

@UiThread
public MsgFragment_ViewBinding(MsgFragment target, View source) {
// The target is kept so unbind can later clear its fields.
this.target = target;

// Each lookup requires a view with this id and type under source; if it is missing or of another
// type, the call fails and names the quoted field.
target.tb_header7 = Utils.findRequiredViewAsType(source, R.id.tb_header7, "field 'tb_header7'", TitleBar.class);
target.noData_layout = Utils.findRequiredViewAsType(source, R.id.noData_layout, "field 'noData_layout'", RelativeLayout.class);
target.refreshLayout = Utils.findRequiredViewAsType(source, com.gsgrid.client.R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
target.drawerLayout = Utils.findRequiredViewAsType(source, com.gsgrid.client.R.id.drawer_layout, "field 'drawerLayout'", DrawerLayout.class);
target.rlv_msg_list = Utils.findRequiredViewAsType(source, R.id.rlv_msg_list, "field 'rlv_msg_list'", RecyclerView.class);
target.rlvRange = Utils.findRequiredViewAsType(source, com.gsgrid.client.R.id.rlv_range, "field 'rlvRange'", RecyclerView.class);
target.btnReset = Utils.findRequiredViewAsType(source, com.gsgrid.client.R.id.btn_reset, "field 'btnReset'", TextView.class);
target.btnSure = Utils.findRequiredViewAsType(source, com.gsgrid.client.R.id.btn_sure, "field 'btnSure'", TextView.class);
}

@Override
@CallSuper
public void unbind() {
MsgFragment target = this.target;
// A second unbind throws, because the first one set target to null.
if (target == null) throw new IllegalStateException("Bindings already cleared.");
this.target = null;

// Clearing the fields means the fragment no longer holds onto its views once they are unbound.
target.tb_header7 = null;
target.noData_layout = null;
target.refreshLayout = null;
target.drawerLayout = null;
target.rlv_msg_list = null;
target.rlvRange = null;
target.btnReset = null;
target.btnSure = null;
}
}
