/*
 * Created by ButterKnife.bind, it looks up the fragment's grid and swipe-refresh layout in the
 * inflated view and assigns them to the fragment; unbind sets both fields back to null.
 */
package com.ixletix.fragment;

import android.view.View;
import android.widget.GridView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixletix.R;

public class HomeTabAlertsFragment_ViewBinding implements Unbinder {
  private HomeTabAlertsFragment target;

  public HomeTabAlertsFragment_ViewBinding(HomeTabAlertsFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or has another view type, and the message
    // names the field.
    target.salesAlertList = Utils.findRequiredViewAsType(source, R.id.listView, "field 'salesAlertList'", GridView.class);
    target.gridview_swipe_refresh_layout = Utils.findRequiredViewAsType(source, R.id.gridview_swipe_refresh_layout, "field 'gridview_swipe_refresh_layout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    HomeTabAlertsFragment target = this.target;
    // A second unbind call throws rather than clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.salesAlertList = null;
    target.gridview_swipe_refresh_layout = null;
  }
}
