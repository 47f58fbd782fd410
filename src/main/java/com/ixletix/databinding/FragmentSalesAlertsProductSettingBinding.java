/*
 * Binds the fragment_sales_alerts_product_setting layout to five child views under a
 * FractionTranslateRelativeLayout root: a grid in a swipe-refresh container, a bottom panel, a
 * button and an empty-state text. inflate creates the tree and bind looks up every child by id.
 * bind returns a binding only when every view is present; otherwise it throws NullPointerException
 * naming the first missing id. The public fields are final, so a binding keeps the same view
 * references for its lifetime.
 */
package com.ixletix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixletix.R;
import com.ixletix.widget.FractionTranslateRelativeLayout;

public final class FragmentSalesAlertsProductSettingBinding implements ViewBinding {
  @NonNull
  private final FractionTranslateRelativeLayout rootView;

  @NonNull
  public final FrameLayout bottomPanel;

  @NonNull
  public final Button btnDeletAlerts;

  @NonNull
  public final GridView gridView;

  /**
   * Typed as the AndroidX SwipeRefreshLayout; a view of another class with this id makes bind
   * throw ClassCastException when the lookup result is assigned.
   */
  @NonNull
  public final SwipeRefreshLayout gridviewSwipeRefreshLayout;

  @NonNull
  public final TextView zeroProduct;

  /**
   * Private constructor; bind is the only path in, so no argument can be null.
   */
  private FragmentSalesAlertsProductSettingBinding(@NonNull FractionTranslateRelativeLayout rootView,
      @NonNull FrameLayout bottomPanel, @NonNull Button btnDeletAlerts, @NonNull GridView gridView,
      @NonNull SwipeRefreshLayout gridviewSwipeRefreshLayout, @NonNull TextView zeroProduct) {
    this.rootView = rootView;
    this.bottomPanel = bottomPanel;
    this.btnDeletAlerts = btnDeletAlerts;
    this.gridView = gridView;
    this.gridviewSwipeRefreshLayout = gridviewSwipeRefreshLayout;
    this.zeroProduct = zeroProduct;
  }

  @Override
  @NonNull
  public FractionTranslateRelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSalesAlertsProductSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSalesAlertsProductSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False keeps the result the layout root while the parent provides layout params.
    // attachToParent true then requires a non-null parent for the addView call.
    View root = inflater.inflate(R.layout.fragment_sales_alerts_product_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSalesAlertsProductSettingBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Lookups go bottomPanel, btn_deletAlerts, gridView, gridview_swipe_refresh_layout,
    // zeroProduct. A missing gridView, for example, ends the scan with id pointing at it, and the
    // last two lookups are skipped.
    missingId: {
      id = R.id.bottomPanel;
      // findChildViewById searches the root's descendants at any depth and returns null when the
      // id matches none.
      FrameLayout bottomPanel = ViewBindings.findChildViewById(rootView, id);
      if (bottomPanel == null) {
        break missingId;
      }

      id = R.id.btn_deletAlerts;
      Button btnDeletAlerts = ViewBindings.findChildViewById(rootView, id);
      if (btnDeletAlerts == null) {
        break missingId;
      }

      id = R.id.gridView;
      // Resolved apart from the refresh container, so the grid is reachable directly whether or
      // not it is nested inside that container.
      GridView gridView = ViewBindings.findChildViewById(rootView, id);
      if (gridView == null) {
        break missingId;
      }

      id = R.id.gridview_swipe_refresh_layout;
      SwipeRefreshLayout gridviewSwipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (gridviewSwipeRefreshLayout == null) {
        break missingId;
      }

      id = R.id.zeroProduct;
      TextView zeroProduct = ViewBindings.findChildViewById(rootView, id);
      if (zeroProduct == null) {
        break missingId;
      }

      // Throws ClassCastException when the root is not a FractionTranslateRelativeLayout.
      return new FragmentSalesAlertsProductSettingBinding((FractionTranslateRelativeLayout) rootView,
          bottomPanel, btnDeletAlerts, gridView, gridviewSwipeRefreshLayout, zeroProduct);
    }
    // Reached only through a break, so id is always the first view not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
