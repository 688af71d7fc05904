/*
 * Wires a TestMapActivity to its layout: the map view and location button are stored in the
 * activity's fields, and clicks on the button are forwarded to its onViewClicked method. The
 * constructor looks up each view by ID and fails if a required one is missing. unbind clears those
 * fields and the click listener, and can succeed only once.
 */
package com.grid.client.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baidu.mapapi.map.TextureMapView;
import com.gsgrid.client.R;

public class TestMapActivity_ViewBinding implements Unbinder {
  private TestMapActivity target;

  /**
   * Keeps the location button so unbind can remove its click listener.
   */
  private View view2131493104;

  @UiThread
  public TestMapActivity_ViewBinding(TestMapActivity target) {
    // Uses the window's decor view as the root when searching for the views.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TestMapActivity_ViewBinding(final TestMapActivity target, View source) {
    this.target = target;

    View view;
    target.webview = Utils.findRequiredViewAsType(source, R.id.map_view, "field 'webview'", TextureMapView.class);
    view = Utils.findRequiredView(source, R.id.location, "field 'location' and method 'onViewClicked'");
    target.location = Utils.castView(view, R.id.location, "field 'location'", Button.class);
    view2131493104 = view;
    // The debouncing listener ignores a click that arrives right after another, so onViewClicked
    // is not run twice for one tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TestMapActivity target = this.target;
    // A second unbind throws, because target is set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webview = null;
    target.location = null;

    view2131493104.setOnClickListener(null);
    view2131493104 = null;
  }
}
