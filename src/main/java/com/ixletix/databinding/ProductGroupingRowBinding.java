/*
 * Binds the product_grouping_row layout, a ConstraintLayout row, to nine typed child-view fields.
 * inflate creates the row and delegates to bind. bind looks each id up in a set order and throws a
 * NullPointerException naming the first missing one, so a returned instance always has every field
 * filled. The root is cast only when the constructor is called, after all lookups pass. The holder
 * is immutable, and its public final fields are how callers reach the row's views.
 */
package com.ixletix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixletix.R;

public final class ProductGroupingRowBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView groupingBuyNowBtn;

  @NonNull
  public final TextView groupingCashBack;

  @NonNull
  public final ImageView groupingImage;

  @NonNull
  public final LinearLayout groupingLabelStack;

  @NonNull
  public final TextView groupingOriginalPrice;

  @NonNull
  public final LinearLayout groupingPriceView;

  @NonNull
  public final TextView groupingRetailer;

  @NonNull
  public final TextView groupingSalePrice;

  @NonNull
  public final TextView groupingSizes;

  /**
   * Private: bind is the only caller and passes only views it has already checked for null.
   */
  private ProductGroupingRowBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView groupingBuyNowBtn, @NonNull TextView groupingCashBack,
      @NonNull ImageView groupingImage, @NonNull LinearLayout groupingLabelStack,
      @NonNull TextView groupingOriginalPrice, @NonNull LinearLayout groupingPriceView,
      @NonNull TextView groupingRetailer, @NonNull TextView groupingSalePrice,
      @NonNull TextView groupingSizes) {
    this.rootView = rootView;
    this.groupingBuyNowBtn = groupingBuyNowBtn;
    this.groupingCashBack = groupingCashBack;
    this.groupingImage = groupingImage;
    this.groupingLabelStack = groupingLabelStack;
    this.groupingOriginalPrice = groupingOriginalPrice;
    this.groupingPriceView = groupingPriceView;
    this.groupingRetailer = groupingRetailer;
    this.groupingSalePrice = groupingSalePrice;
    this.groupingSizes = groupingSizes;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Detached inflate: with no parent there are no parent layout params, and the caller must attach
   * getRoot() itself.
   */
  @NonNull
  public static ProductGroupingRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing parent with attachToRoot false lets the inflater size the row for that parent yet
   * keeps the returned view as the row's own root, which bind needs. Attaching happens afterwards
   * and requires a non-null parent when attachToParent is true.
   */
  @NonNull
  public static ProductGroupingRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.product_grouping_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProductGroupingRowBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Nine lookups in a fixed order; a null at any step breaks out with id still naming that view.
    // For example, if both groupingImage and groupingSizes are missing, the message reports
    // groupingImage.
    missingId: {
      id = R.id.groupingBuyNowBtn;
      TextView groupingBuyNowBtn = ViewBindings.findChildViewById(rootView, id);
      if (groupingBuyNowBtn == null) {
        break missingId;
      }

      id = R.id.groupingCashBack;
      TextView groupingCashBack = ViewBindings.findChildViewById(rootView, id);
      if (groupingCashBack == null) {
        break missingId;
      }

      id = R.id.groupingImage;
      ImageView groupingImage = ViewBindings.findChildViewById(rootView, id);
      if (groupingImage == null) {
        break missingId;
      }

      id = R.id.groupingLabelStack;
      LinearLayout groupingLabelStack = ViewBindings.findChildViewById(rootView, id);
      if (groupingLabelStack == null) {
        break missingId;
      }

      id = R.id.groupingOriginalPrice;
      TextView groupingOriginalPrice = ViewBindings.findChildViewById(rootView, id);
      if (groupingOriginalPrice == null) {
        break missingId;
      }

      id = R.id.groupingPriceView;
      LinearLayout groupingPriceView = ViewBindings.findChildViewById(rootView, id);
      if (groupingPriceView == null) {
        break missingId;
      }

      id = R.id.groupingRetailer;
      TextView groupingRetailer = ViewBindings.findChildViewById(rootView, id);
      if (groupingRetailer == null) {
        break missingId;
      }

      id = R.id.groupingSalePrice;
      TextView groupingSalePrice = ViewBindings.findChildViewById(rootView, id);
      if (groupingSalePrice == null) {
        break missingId;
      }

      id = R.id.groupingSizes;
      TextView groupingSizes = ViewBindings.findChildViewById(rootView, id);
      if (groupingSizes == null) {
        break missingId;
      }

      // The ConstraintLayout cast happens only here, so a root of another type surfaces as a
      // ClassCastException only when all children exist.
      return new ProductGroupingRowBinding((ConstraintLayout) rootView, groupingBuyNowBtn,
          groupingCashBack, groupingImage, groupingLabelStack, groupingOriginalPrice,
          groupingPriceView, groupingRetailer, groupingSalePrice, groupingSizes);
    }
    // The message carries the resource name of the first missing id rather than the raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
