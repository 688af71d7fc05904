/*
 * Wires a TestTakePhotoActivity to its layout: a select button, six image views and a LinearLayout
 * are looked up by ID and stored in the activity's fields. Clicks on the button are forwarded to
 * the activity's onClick. Any missing required view makes construction fail. unbind sets every
 * bound field back to null and detaches the click listener, and works only once per binding.
 */
package com.grid.client.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.grid.client.R;

public class TestTakePhotoActivity_ViewBinding implements Unbinder {
  private TestTakePhotoActivity target;

  /**
   * Keeps the select button so unbind can remove its click listener.
   */
  private View view2131493608;

  @UiThread
  public TestTakePhotoActivity_ViewBinding(TestTakePhotoActivity target) {
    // Uses the window's decor view as the root when searching for the views.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TestTakePhotoActivity_ViewBinding(final TestTakePhotoActivity target, View source) {
    this.target = target;

    View view;
    // The select button is both stored in a field and given a click handler, hence the lookup is
    // split into a find and a cast.
    view = Utils.findRequiredView(source, R.id.select, "field 'select' and method 'onClick'");
    target.select = Utils.castView(view, R.id.select, "field 'select'", Button.class);
    view2131493608 = view;
    // Debounced so a quick second tap does not call onClick again.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.image1 = Utils.findRequiredViewAsType(source, R.id.image1, "field 'image1'", ImageView.class);
    target.image2 = Utils.findRequiredViewAsType(source, R.id.image2, "field 'image2'", ImageView.class);
    target.image3 = Utils.findRequiredViewAsType(source, R.id.image3, "field 'image3'", ImageView.class);
    target.image4 = Utils.findRequiredViewAsType(source, R.id.image4, "field 'image4'", ImageView.class);
    target.image5 = Utils.findRequiredViewAsType(source, R.id.image5, "field 'image5'", ImageView.class);
    target.image6 = Utils.findRequiredViewAsType(source, R.id.image6, "field 'image6'", ImageView.class);
    // main is resolved through the com.gsgrid.client R class rather than the imported one.
    target.main = Utils.findRequiredViewAsType(source, com.gsgrid.client.R.id.main, "field 'main'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TestTakePhotoActivity target = this.target;
    // Throws on a repeated unbind, since the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.select = null;
    target.image1 = null;
    target.image2 = null;
    target.image3 = null;
    target.image4 = null;
    target.image5 = null;
    target.image6 = null;
    target.main = null;

    // Detaching the listener drops its reference to the activity.
    view2131493608.setOnClickListener(null);
    view2131493608 = null;
  }
}
