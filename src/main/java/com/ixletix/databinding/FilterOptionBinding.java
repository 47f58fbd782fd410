/*
 * Binds the filter_option layout, a ConstraintLayout row with two ImageViews (activeIndicator and
 * searchCompletion) and two TextViews (filterName and filters). inflate inflates it under an
 * optional parent and calls bind. bind looks up the children by id and builds the instance, or
 * throws NullPointerException naming the first one missing. rowWrapper and getRoot return the same
 * root view.
 */
package com.ixletix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixletix.R;

public final class FilterOptionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView activeIndicator;

  @NonNull
  public final TextView filterName;

  @NonNull
  public final TextView filters;

  @NonNull
  public final ConstraintLayout rowWrapper;

  @NonNull
  public final ImageView searchCompletion;

  private FilterOptionBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView activeIndicator, @NonNull TextView filterName,
      @NonNull TextView filters, @NonNull ConstraintLayout rowWrapper,
      @NonNull ImageView searchCompletion) {
    this.rootView = rootView;
    this.activeIndicator = activeIndicator;
    this.filterName = filterName;
    this.filters = filters;
    this.rowWrapper = rowWrapper;
    this.searchCompletion = searchCompletion;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FilterOptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FilterOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent gives the root suitable layout params without attaching it. The
    // addView below then needs a non-null parent.
    View root = inflater.inflate(R.layout.filter_option, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FilterOptionBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which is then reported.
    int id;
    missingId: {
      // Lookups run activeIndicator, filterName, filters, then searchCompletion. An absent
      // activeIndicator is the one reported even if the others are also gone.
      id = R.id.activeIndicator;
      ImageView activeIndicator = ViewBindings.findChildViewById(rootView, id);
      if (activeIndicator == null) {
        break missingId;
      }

      id = R.id.filterName;
      TextView filterName = ViewBindings.findChildViewById(rootView, id);
      if (filterName == null) {
        break missingId;
      }

      id = R.id.filters;
      TextView filters = ViewBindings.findChildViewById(rootView, id);
      if (filters == null) {
        break missingId;
      }

      // This cast sits between lookups. A root that is not a ConstraintLayout throws
      // ClassCastException after the first three children are found but before searchCompletion is
      // checked. So such a root that also lacks searchCompletion reports the cast, not the missing
      // view.
      ConstraintLayout rowWrapper = (ConstraintLayout) rootView;

      id = R.id.searchCompletion;
      ImageView searchCompletion = ViewBindings.findChildViewById(rootView, id);
      if (searchCompletion == null) {
        break missingId;
      }

      // Every reference is non-null here, matching the @NonNull fields.
      return new FilterOptionBinding((ConstraintLayout) rootView, activeIndicator, filterName,
          filters, rowWrapper, searchCompletion);
    }
    // id holds the value whose lookup failed, and its resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
