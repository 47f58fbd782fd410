/*
 * Binds the sales alerts screen, whose root is the app's own FractionTranslateRelativeLayout. It
 * keeps typed references to the bottom panel, delete button, swipe refresh container, grid and
 * empty-count text. Creation goes through inflate, which hands the new root to bind. bind resolves
 * the five child ids in order and throws, naming the first one that is absent.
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

public final class FragmentSalesAlertsBinding implements ViewBinding {
  @NonNull
  private final FractionTranslateRelativeLayout rootView;

  @NonNull
  public final FrameLayout bottomPanel;

  @NonNull
  public final Button btnDeletAlerts;

  @NonNull
  public final SwipeRefreshLayout gridviewSwipeRefreshLayout;

  /**
   * Holds a GridView despite its name, so callers get GridView methods through this field.
   */
  @NonNull
  public final GridView listView;

  @NonNull
  public final TextView zeroProduct;

  private FragmentSalesAlertsBinding(@NonNull FractionTranslateRelativeLayout rootView,
      @NonNull FrameLayout bottomPanel, @NonNull Button btnDeletAlerts,
      @NonNull SwipeRefreshLayout gridviewSwipeRefreshLayout, @NonNull GridView listView,
      @NonNull TextView zeroProduct) {
    this.rootView = rootView;
    this.bottomPanel = bottomPanel;
    this.btnDeletAlerts = btnDeletAlerts;
    this.gridviewSwipeRefreshLayout = gridviewSwipeRefreshLayout;
    this.listView = listView;
    this.zeroProduct = zeroProduct;
  }

  @Override
  @NonNull
  public FractionTranslateRelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSalesAlertsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSalesAlertsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is passed as false so the inflater returns this layout's root rather than the parent;
    // attaching happens below.
    View root = inflater.inflate(R.layout.fragment_sales_alerts, parent, false);
    // parent must be non-null when attachToParent is true, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSalesAlertsBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id for the error below.
    int id;
    // gridview_swipe_refresh_layout is checked before listView, so a layout missing both reports
    // only the swipe refresh id.
    missingId: {
      id = R.id.bottomPanel;
      FrameLayout bottomPanel = ViewBindings.findChildViewById(rootView, id);
      if (bottomPanel == null) {
        break missingId;
      }

      id = R.id.btn_deletAlerts;
      Button btnDeletAlerts = ViewBindings.findChildViewById(rootView, id);
      if (btnDeletAlerts == null) {
        break missingId;
      }

      id = R.id.gridview_swipe_refresh_layout;
      SwipeRefreshLayout gridviewSwipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (gridviewSwipeRefreshLayout == null) {
        break missingId;
      }

      id = R.id.listView;
      GridView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      id = R.id.zeroProduct;
      TextView zeroProduct = ViewBindings.findChildViewById(rootView, id);
      if (zeroProduct == null) {
        break missingId;
      }

      // The root is cast to FractionTranslateRelativeLayout only after all five children are
      // found; any other root type throws ClassCastException here.
      return new FragmentSalesAlertsBinding((FractionTranslateRelativeLayout) rootView, bottomPanel,
          btnDeletAlerts, gridviewSwipeRefreshLayout, listView, zeroProduct);
    }
    // getResourceName turns the numeric id back into a package:type/entry string for the message,
    // such as com.ixletix:id/bottomPanel.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
