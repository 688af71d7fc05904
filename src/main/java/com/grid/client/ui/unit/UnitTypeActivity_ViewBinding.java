/*
 * Binds the unit type list and the title bar of a UnitTypeActivity by id, searching its decor view
 * or a given root and failing if either view is missing or of another type; unbind nulls both
 * fields and throws if called a second time.
 */
package com.grid.client.ui.unit;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.grid.client.R;

import framework.hz.salmon.view.TitleBar;

public class UnitTypeActivity_ViewBinding implements Unbinder {
  private UnitTypeActivity target;

  @UiThread
  public UnitTypeActivity_ViewBinding(UnitTypeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UnitTypeActivity_ViewBinding(UnitTypeActivity target, View source) {
    this.target = target;

    target.unitTypeList = Utils.findRequiredViewAsType(source, R.id.unit_type_list, "field 'unitTypeList'", RecyclerView.class);
    target.tb1 = Utils.findRequiredViewAsType(source, R.id.tb1, "field 'tb1'", TitleBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UnitTypeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference to the activity is dropped before its fields are nulled, and its absence marks
    // the binding as cleared.
    this.target = null;

    target.unitTypeList = null;
    target.tb1 = null;
  }
}
