/*
 * Binds the deals_single_row layout: a ConstraintLayout row holding a FrameLayout, four TextViews
 * and a ShapeableImageView. inflate inflates the layout under an optional parent and passes the
 * root to bind. bind resolves the six children one at a time in declaration order, casts the root
 * last and builds the instance. The first child not found stops the search and is named in a
 * NullPointerException. rowWrapper and getRoot both give the root.
 */
package com.ixletix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.ixletix.R;

public final class DealsSingleRowBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout bottomBar;

  @NonNull
  public final TextView cashBackInfo;

  @NonNull
  public final TextView dealInfo;

  @NonNull
  public final TextView dealTitle;

  @NonNull
  public final ShapeableImageView logoImage;

  @NonNull
  public final TextView retailerName;

  @NonNull
  public final ConstraintLayout rowWrapper;

  /**
   * Only bind calls this private constructor, after every child was found, so no field is ever
   * null.
   */
  private DealsSingleRowBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout bottomBar, @NonNull TextView cashBackInfo,
      @NonNull TextView dealInfo, @NonNull TextView dealTitle,
      @NonNull ShapeableImageView logoImage, @NonNull TextView retailerName,
      @NonNull ConstraintLayout rowWrapper) {
    this.rootView = rootView;
    this.bottomBar = bottomBar;
    this.cashBackInfo = cashBackInfo;
    this.dealInfo = dealInfo;
    this.dealTitle = dealTitle;
    this.logoImage = logoImage;
    this.retailerName = retailerName;
    this.rowWrapper = rowWrapper;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DealsSingleRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DealsSingleRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params. Attaching is done by addView below, which needs
    // a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.deals_single_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DealsSingleRowBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which is then reported.
    int id;
    missingId: {
      // Six lookups run in a fixed order. For example, if dealInfo and retailerName are both
      // absent, id stops at dealInfo and only that name is reported.
      id = R.id.bottomBar;
      FrameLayout bottomBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomBar == null) {
        break missingId;
      }

      id = R.id.cashBackInfo;
      TextView cashBackInfo = ViewBindings.findChildViewById(rootView, id);
      if (cashBackInfo == null) {
        break missingId;
      }

      id = R.id.dealInfo;
      TextView dealInfo = ViewBindings.findChildViewById(rootView, id);
      if (dealInfo == null) {
        break missingId;
      }

      id = R.id.dealTitle;
      TextView dealTitle = ViewBindings.findChildViewById(rootView, id);
      if (dealTitle == null) {
        break missingId;
      }

      id = R.id.logoImage;
      // The generic lookup is cast to ShapeableImageView by this assignment, so a different view
      // type under this id throws ClassCastException.
      ShapeableImageView logoImage = ViewBindings.findChildViewById(rootView, id);
      if (logoImage == null) {
        break missingId;
      }

      id = R.id.retailerName;
      TextView retailerName = ViewBindings.findChildViewById(rootView, id);
      if (retailerName == null) {
        break missingId;
      }

      // The root is cast only once all six children are present.
      ConstraintLayout rowWrapper = (ConstraintLayout) rootView;

      return new DealsSingleRowBinding((ConstraintLayout) rootView, bottomBar, cashBackInfo,
          dealInfo, dealTitle, logoImage, retailerName, rowWrapper);
    }
    // Turns the failed id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
