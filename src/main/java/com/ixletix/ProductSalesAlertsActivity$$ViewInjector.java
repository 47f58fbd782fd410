/*
 * Finds the required progress-bar layout in the source and stores it on the target activity; reset
 * clears that reference again so the view can be released.
 */
package com.ixletix;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

public class ProductSalesAlertsActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.ixletix.ProductSalesAlertsActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.progressBarLayout, "field 'progressBarLayout'");
    target.progressBarLayout = (LinearLayout) view;
  }

  public static void reset(com.ixletix.ProductSalesAlertsActivity target) {
    target.progressBarLayout = null;
  }
}
