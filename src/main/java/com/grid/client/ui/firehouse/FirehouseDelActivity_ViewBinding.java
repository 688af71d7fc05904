/*
 * Connects FirehouseDelActivity's title bar, photo grid and reason field to their views by id, and
 * clears those fields again on unbind.
 */
package com.grid.client.ui.firehouse;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.grid.client.R;

import framework.hz.salmon.view.AutoHiddenHintEditText;
import framework.hz.salmon.view.TitleBar1;

public class FirehouseDelActivity_ViewBinding implements Unbinder {
  private FirehouseDelActivity target;

  @UiThread
  public FirehouseDelActivity_ViewBinding(FirehouseDelActivity target) {
    // Looks up the views from the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FirehouseDelActivity_ViewBinding(FirehouseDelActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type; the string
    // names the field in that error.
    target.top_title = Utils.findRequiredViewAsType(source, R.id.top_title, "field 'top_title'", TitleBar1.class);
    target.rlvPhoto = Utils.findRequiredViewAsType(source, com.gsgrid.client.R.id.rlv_photo, "field 'rlvPhoto'", RecyclerView.class);
    target.reason = Utils.findRequiredViewAsType(source, R.id.reason, "field 'reason'", AutoHiddenHintEditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FirehouseDelActivity target = this.target;
    // A second unbind throws, because the first one cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.top_title = null;
    target.rlvPhoto = null;
    target.reason = null;
  }
}
