/*
 * Binds the fragment's five view fields to views found by id in the inflated root, and clears them
 * again on unbind. findRequiredViewAsType throws an exception naming the field when a view is
 * missing or has another type, so the layout must contain all five ids.
 */
package com.ixletix.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixletix.R;

public class SalesAlertsListSettingFragment_ViewBinding implements Unbinder {
  private SalesAlertsListSettingFragment target;

  public SalesAlertsListSettingFragment_ViewBinding(SalesAlertsListSettingFragment target,
      View source) {
    this.target = target;

    target.salesAlertListView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'salesAlertListView'", GridView.class);
    target.gridview_swipe_refresh_layout = Utils.findRequiredViewAsType(source, R.id.gridview_swipe_refresh_layout, "field 'gridview_swipe_refresh_layout'", SwipeRefreshLayout.class);
    target.bottomPanel = Utils.findRequiredViewAsType(source, R.id.bottomPanel, "field 'bottomPanel'", FrameLayout.class);
    target.btn_deletAlerts = Utils.findRequiredViewAsType(source, R.id.btn_deletAlerts, "field 'btn_deletAlerts'", Button.class);
    target.zeroProduct = Utils.findRequiredViewAsType(source, R.id.zeroProduct, "field 'zeroProduct'", TextView.class);
  }

  @Override
  public void unbind() {
    SalesAlertsListSettingFragment target = this.target;
    // unbind works only once: the stored target is cleared before the fields, so a second call
    // throws instead of touching the fragment again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.salesAlertListView = null;
    target.gridview_swipe_refresh_layout = null;
    target.bottomPanel = null;
    target.btn_deletAlerts = null;
    target.zeroProduct = null;
  }
}
