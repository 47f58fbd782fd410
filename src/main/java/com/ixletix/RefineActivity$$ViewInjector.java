/*
 * Binds the refine screen's two check boxes, found in source, to RefineActivity's clearFilters and
 * applyFilters fields, and sends their clicks through debouncing listeners to onClearFilterClicked
 * and onFilterApplyButtonClicked; reset nulls both fields again.
 */
package com.ixletix;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ixletix.widget.RoboFontCheckBox;

public class RefineActivity$$ViewInjector {
  public static void inject(final ButterKnife.Finder finder, final RefineActivity target, Object source) {
    View view;
    // findRequiredView requires the view to exist in source, and the cast requires it to be a
    // RoboFontCheckBox; the final target is captured so each click calls back this same activity.
    view = finder.findRequiredView(source, 2131427410, "field 'clearFilters' and method 'onClearFilterClicked'");
    target.clearFilters = (RoboFontCheckBox) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClearFilterClicked();
        }
      });
    view = finder.findRequiredView(source, 2131427420, "field 'applyFilters' and method 'onFilterApplyButtonClicked'");
    target.applyFilters = (RoboFontCheckBox) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onFilterApplyButtonClicked();
        }
      });
  }

  public static void reset(RefineActivity target) {
    target.clearFilters = null;
    target.applyFilters = null;
  }
}
