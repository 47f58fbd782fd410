/*
 * Holds typed references to the views of the product info layout, so callers do not have to look
 * them up again. Both inflate overloads end in bind. bind looks up each of the 21 child views by
 * id in a fixed order and stops at the first one missing, throwing with that view's resource name.
 * Only when every view is found does it build the binding around the root, cast to RelativeLayout.
 * Every field is final and set once in the private constructor, so a binding never changes which
 * views it points at.
 */
package com.ixletix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.tabs.TabLayout;
import com.ixletix.R;

public final class FragmentProductInfoBinding implements ViewBinding {
  /**
   * The inflated root itself. It is private and reached only through getRoot, which narrows the
   * ViewBinding return type to RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button buyButton;

  @NonNull
  public final TextView cashbackDetails;

  /**
   * The three expand buttons pair by name with the three expanding LinearLayouts below, but this
   * class only stores them and wires no behaviour between them.
   */
  @NonNull
  public final Button expandColorsButton;

  @NonNull
  public final Button expandDescButton;

  @NonNull
  public final Button expandSizesButton;

  @NonNull
  public final LinearLayout expandingColors;

  @NonNull
  public final LinearLayout expandingDesc;

  @NonNull
  public final LinearLayout expandingSizes;

  @NonNull
  public final MaterialButton favoriteCount;

  /**
   * imageSlider and imageTabIndicators are both held here, but this class does not link the pager
   * to the tabs; that is up to the caller.
   */
  @NonNull
  public final ViewPager2 imageSlider;

  @NonNull
  public final TabLayout imageTabIndicators;

  @NonNull
  public final TextView originalPrice;

  @NonNull
  public final LinearLayout priceView;

  @NonNull
  public final TextView productBrand;

  @NonNull
  public final TextView productColor;

  @NonNull
  public final TextView productDescription;

  @NonNull
  public final ImageView productImage;

  @NonNull
  public final TextView productPromotionalDealTitle;

  @NonNull
  public final TextView productSizes;

  @NonNull
  public final TextView productTitle;

  @NonNull
  public final TextView salePrice;

  /**
   * Private, so instances come only from bind, which has already checked that every argument was
   * found. The constructor itself checks nothing.
   */
  private FragmentProductInfoBinding(@NonNull RelativeLayout rootView, @NonNull Button buyButton,
      @NonNull TextView cashbackDetails, @NonNull Button expandColorsButton,
      @NonNull Button expandDescButton, @NonNull Button expandSizesButton,
      @NonNull LinearLayout expandingColors, @NonNull LinearLayout expandingDesc,
      @NonNull LinearLayout expandingSizes, @NonNull MaterialButton favoriteCount,
      @NonNull ViewPager2 imageSlider, @NonNull TabLayout imageTabIndicators,
      @NonNull TextView originalPrice, @NonNull LinearLayout priceView,
      @NonNull TextView productBrand, @NonNull TextView productColor,
      @NonNull TextView productDescription, @NonNull ImageView productImage,
      @NonNull TextView productPromotionalDealTitle, @NonNull TextView productSizes,
      @NonNull TextView productTitle, @NonNull TextView salePrice) {
    this.rootView = rootView;
    this.buyButton = buyButton;
    this.cashbackDetails = cashbackDetails;
    this.expandColorsButton = expandColorsButton;
    this.expandDescButton = expandDescButton;
    this.expandSizesButton = expandSizesButton;
    this.expandingColors = expandingColors;
    this.expandingDesc = expandingDesc;
    this.expandingSizes = expandingSizes;
    this.favoriteCount = favoriteCount;
    this.imageSlider = imageSlider;
    this.imageTabIndicators = imageTabIndicators;
    this.originalPrice = originalPrice;
    this.priceView = priceView;
    this.productBrand = productBrand;
    this.productColor = productColor;
    this.productDescription = productDescription;
    this.productImage = productImage;
    this.productPromotionalDealTitle = productPromotionalDealTitle;
    this.productSizes = productSizes;
    this.productTitle = productTitle;
    this.salePrice = salePrice;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root gets no layout params from a container and is not
   * attached anywhere.
   */
  @NonNull
  public static FragmentProductInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentProductInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is passed as false even when attaching, because with true LayoutInflater
    // returns the parent instead of the inflated view, and bind needs the layout's own root.
    // Passing parent still lets the inflater build matching layout params.
    View root = inflater.inflate(R.layout.fragment_product_info, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any already inflated view, as long as it contains all the ids below and is a
   * RelativeLayout.
   */
  @NonNull
  public static FragmentProductInfoBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id for the error below.
    int id;
    // Checks run in field order and the first miss ends the search. If both original_price and
    // sale_price are absent, id still equals R.id.original_price and only that one is reported.
    missingId: {
      id = R.id.buyButton;
      // findChildViewById returns null rather than throwing when the id is absent. Its generic
      // result is cast to the declared type, so a view of the wrong class fails here with
      // ClassCastException, not with the missing-view error.
      Button buyButton = ViewBindings.findChildViewById(rootView, id);
      if (buyButton == null) {
        break missingId;
      }

      id = R.id.cashbackDetails;
      TextView cashbackDetails = ViewBindings.findChildViewById(rootView, id);
      if (cashbackDetails == null) {
        break missingId;
      }

      id = R.id.expandColorsButton;
      Button expandColorsButton = ViewBindings.findChildViewById(rootView, id);
      if (expandColorsButton == null) {
        break missingId;
      }

      id = R.id.expandDescButton;
      Button expandDescButton = ViewBindings.findChildViewById(rootView, id);
      if (expandDescButton == null) {
        break missingId;
      }

      id = R.id.expandSizesButton;
      Button expandSizesButton = ViewBindings.findChildViewById(rootView, id);
      if (expandSizesButton == null) {
        break missingId;
      }

      id = R.id.expanding_colors;
      LinearLayout expandingColors = ViewBindings.findChildViewById(rootView, id);
      if (expandingColors == null) {
        break missingId;
      }

      id = R.id.expanding_desc;
      LinearLayout expandingDesc = ViewBindings.findChildViewById(rootView, id);
      if (expandingDesc == null) {
        break missingId;
      }

      id = R.id.expanding_sizes;
      LinearLayout expandingSizes = ViewBindings.findChildViewById(rootView, id);
      if (expandingSizes == null) {
        break missingId;
      }

      id = R.id.favoriteCount;
      MaterialButton favoriteCount = ViewBindings.findChildViewById(rootView, id);
      if (favoriteCount == null) {
        break missingId;
      }

      id = R.id.imageSlider;
      ViewPager2 imageSlider = ViewBindings.findChildViewById(rootView, id);
      if (imageSlider == null) {
        break missingId;
      }

      id = R.id.imageTabIndicators;
      TabLayout imageTabIndicators = ViewBindings.findChildViewById(rootView, id);
      if (imageTabIndicators == null) {
        break missingId;
      }

      id = R.id.original_price;
      TextView originalPrice = ViewBindings.findChildViewById(rootView, id);
      if (originalPrice == null) {
        break missingId;
      }

      id = R.id.priceView;
      LinearLayout priceView = ViewBindings.findChildViewById(rootView, id);
      if (priceView == null) {
        break missingId;
      }

      id = R.id.productBrand;
      TextView productBrand = ViewBindings.findChildViewById(rootView, id);
      if (productBrand == null) {
        break missingId;
      }

      id = R.id.productColor;
      TextView productColor = ViewBindings.findChildViewById(rootView, id);
      if (productColor == null) {
        break missingId;
      }

      id = R.id.productDescription;
      TextView productDescription = ViewBindings.findChildViewById(rootView, id);
      if (productDescription == null) {
        break missingId;
      }

      id = R.id.productImage;
      ImageView productImage = ViewBindings.findChildViewById(rootView, id);
      if (productImage == null) {
        break missingId;
      }

      id = R.id.productPromotionalDealTitle;
      TextView productPromotionalDealTitle = ViewBindings.findChildViewById(rootView, id);
      if (productPromotionalDealTitle == null) {
        break missingId;
      }

      id = R.id.productSizes;
      TextView productSizes = ViewBindings.findChildViewById(rootView, id);
      if (productSizes == null) {
        break missingId;
      }

      id = R.id.productTitle;
      TextView productTitle = ViewBindings.findChildViewById(rootView, id);
      if (productTitle == null) {
        break missingId;
      }

      id = R.id.sale_price;
      TextView salePrice = ViewBindings.findChildViewById(rootView, id);
      if (salePrice == null) {
        break missingId;
      }

      // The cast happens only after every lookup succeeds. A root that is not a RelativeLayout
      // throws ClassCastException here instead of the NullPointerException below.
      return new FragmentProductInfoBinding((RelativeLayout) rootView, buyButton, cashbackDetails,
          expandColorsButton, expandDescButton, expandSizesButton, expandingColors, expandingDesc,
          expandingSizes, favoriteCount, imageSlider, imageTabIndicators, originalPrice, priceView,
          productBrand, productColor, productDescription, productImage,
          productPromotionalDealTitle, productSizes, productTitle, salePrice);
    }
    // id still holds the value from the failing step, so the message names that view, e.g.
    // com.ixletix:id/buyButton.
    String missingId = rootView.getResources().getResourceName(id);
    // Keeps the @NonNull promise on every field: a binding is either complete or not created at
    // all.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
