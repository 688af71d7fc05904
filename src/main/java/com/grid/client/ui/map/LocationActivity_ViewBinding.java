/*
 * Finds the five view fields of LocationActivity in a root view, which defaults to the window's
 * decor view, and assigns them; unbind sets them back to null. Each lookup throws if the id is
 * missing or the view has the wrong type. Unbinding clears the stored target first, so a second
 * unbind throws IllegalStateException instead of running again. Ids are taken from two R classes,
 * exactly as they appear in each line.
 */
package com.grid.client.ui.map;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.baidu.mapapi.map.TextureMapView;
import com.gsgrid.client.R;

import framework.hz.salmon.view.TitleBar;

public class LocationActivity_ViewBinding implements Unbinder {
  private LocationActivity target;

  @UiThread
  public LocationActivity_ViewBinding(LocationActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LocationActivity_ViewBinding(LocationActivity target, View source) {
    this.target = target;

    target.mMapView = Utils.findRequiredViewAsType(source, R.id.mMapView, "field 'mMapView'", TextureMapView.class);
    target.ibMLLocate = Utils.findRequiredViewAsType(source, com.grid.client.R.id.ibMLLocate, "field 'ibMLLocate'", ImageView.class);
    target.ivLocationTip = Utils.findRequiredViewAsType(source, com.grid.client.R.id.ivLocationTip, "field 'ivLocationTip'", ImageView.class);
    target.tb_header = Utils.findRequiredViewAsType(source, R.id.tb_header, "field 'tb_header'", TitleBar.class);
    target.edt_addr = Utils.findRequiredViewAsType(source, com.grid.client.R.id.edt_addr, "field 'edt_addr'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LocationActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMapView = null;
    target.ibMLLocate = null;
    target.ivLocationTip = null;
    target.tb_header = null;
    target.edt_addr = null;
  }
}
