/*
 * Connects FavoriteCreateOrEditListActivity's listName and progressBarLayout fields to views in
 * its layout, and clears those fields again on unbind.
 */
package com.ixletix.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixletix.R;

public class FavoriteCreateOrEditListActivity_ViewBinding implements Unbinder {
  private FavoriteCreateOrEditListActivity target;

  @UiThread
  public FavoriteCreateOrEditListActivity_ViewBinding(FavoriteCreateOrEditListActivity target) {
    // Uses the window's decor view as the search root, so the layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FavoriteCreateOrEditListActivity_ViewBinding(FavoriteCreateOrEditListActivity target,
      View source) {
    this.target = target;

    // A missing id or a view of another class throws, and the message names the field.
    target.listName = Utils.findRequiredViewAsType(source, R.id.edt_list_name, "field 'listName'", EditText.class);
    target.progressBarLayout = Utils.findRequiredViewAsType(source, R.id.progressBarLayout, "field 'progressBarLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FavoriteCreateOrEditListActivity target = this.target;
    // Target is nulled on the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listName = null;
    target.progressBarLayout = null;
  }
}
