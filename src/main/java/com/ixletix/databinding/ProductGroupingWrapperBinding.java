/*
 * Binds the product_grouping_wrapper layout: a LinearLayout root holding a title TextView. bind
 * checks the single required child and throws a NullPointerException naming it when absent. It
 * then exposes the root twice, as getRoot() and as groupingWrapper.
 */
package com.ixletix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixletix.R;

public final class ProductGroupingWrapperBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView availableTitle;

  @NonNull
  public final LinearLayout groupingWrapper;

  private ProductGroupingWrapperBinding(@NonNull LinearLayout rootView,
      @NonNull TextView availableTitle, @NonNull LinearLayout groupingWrapper) {
    this.rootView = rootView;
    this.availableTitle = availableTitle;
    this.groupingWrapper = groupingWrapper;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProductGroupingWrapperBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates against parent for layout params without attaching; attachToParent true then adds the
   * root by hand and needs a non-null parent.
   */
  @NonNull
  public static ProductGroupingWrapperBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.product_grouping_wrapper, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProductGroupingWrapperBinding bind(@NonNull View rootView) {
    // With only one required child, the missing-id check is done inline instead of through a
    // labeled block.
    TextView availableTitle = ViewBindings.findChildViewById(rootView, R.id.availableTitle);
    if (availableTitle == null) {
      String missingId =
          rootView.getResources().getResourceName(R.id.availableTitle);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // groupingWrapper is the root itself, so this cast throws ClassCastException if bind is given
    // a root that is not a LinearLayout.
    LinearLayout groupingWrapper = (LinearLayout) rootView;

    return new ProductGroupingWrapperBinding((LinearLayout) rootView, availableTitle,
        groupingWrapper);
  }
}
