/*
 * Connects a RefineActivity to its layout with ButterKnife. It stores four required views in the
 * activity's fields and routes clicks on the clear and apply checkboxes to the activity's
 * handlers. The two clickable views are also kept in this object, so that unbind can detach their
 * listeners after nulling the activity's fields.
 */
package com.ixletix.activity;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixletix.R;
import com.ixletix.widget.RoboFontCheckBox;

public class RefineActivity_ViewBinding implements Unbinder {
  private RefineActivity target;

  /**
   * Held only so that unbind can remove the click listener from this view.
   */
  private View viewClearFilters;

  private View viewApplyFilters;

  @UiThread
  public RefineActivity_ViewBinding(RefineActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RefineActivity_ViewBinding(final RefineActivity target, View source) {
    this.target = target;

    View view;
    // One lookup serves both the field and the click listener, and it fails with this message if
    // the id is absent.
    view = Utils.findRequiredView(source, R.id.clearFilters, "field 'clearFilters' and method 'onClearFilterClicked'");
    target.clearFilters = Utils.castView(view, R.id.clearFilters, "field 'clearFilters'", RoboFontCheckBox.class);
    viewClearFilters = view;
    // The debouncing listener drops repeat clicks that arrive in quick succession, so a fast
    // double tap calls onClearFilterClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClearFilterClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.applyFilters, "field 'applyFilters' and method 'onFilterApplyButtonClicked'");
    target.applyFilters = Utils.castView(view, R.id.applyFilters, "field 'applyFilters'", RoboFontCheckBox.class);
    viewApplyFilters = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFilterApplyButtonClicked();
      }
    });
    target.relRoot = Utils.findRequiredViewAsType(source, R.id.relRoot, "field 'relRoot'", RelativeLayout.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RefineActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.clearFilters = null;
    target.applyFilters = null;
    target.relRoot = null;
    target.mToolbar = null;

    // Removing the listeners stops these views from holding the anonymous listeners, which
    // reference the activity, after unbinding.
    viewClearFilters.setOnClickListener(null);
    viewClearFilters = null;
    viewApplyFilters.setOnClickListener(null);
    viewApplyFilters = null;
  }
}
