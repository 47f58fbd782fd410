/*
 * Holds typed references to the three required views of the activity_product_sales_alerts layout
 * under a RelativeLayout root. inflate builds the layout and hands it to bind, which checks
 * fragmentContainer, the included progress bar and toolbar in that order and throws on the first
 * one missing.
 */
package com.ixletix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixletix.R;

public final class ActivityProductSalesAlertsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout fragmentContainer;

  /**
   * Wraps the included progress bar layout in its own binding instead of exposing a plain View.
   */
  @NonNull
  public final LayoutProgressBarBinding progressBarLayout;

  @NonNull
  public final Toolbar toolbar;

  private ActivityProductSalesAlertsBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout fragmentContainer,
      @NonNull LayoutProgressBarBinding progressBarLayout, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.fragmentContainer = fragmentContainer;
    this.progressBarLayout = progressBarLayout;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityProductSalesAlertsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityProductSalesAlertsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached and added afterwards; attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_product_sales_alerts, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityProductSalesAlertsBinding bind(@NonNull View rootView) {
    // Required views are looked up in turn; the first missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.fragmentContainer;
      LinearLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.progressBarLayout;
      View progressBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (progressBarLayout == null) {
        break missingId;
      }
      // Bound before toolbar is checked, so LayoutProgressBarBinding.bind runs even when a later
      // required view turns out to be missing.
      LayoutProgressBarBinding progressBarLayoutBinding = LayoutProgressBarBinding.bind(progressBarLayout);

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // A root that is not a RelativeLayout throws ClassCastException at this cast.
      return new ActivityProductSalesAlertsBinding((RelativeLayout) rootView, fragmentContainer,
          progressBarLayoutBinding, toolbar);
    }
    // id still holds the failed lookup's id; for a missing toolbar the message ends with
    // id/toolbar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
