/*
 * Wraps the product_card layout so callers reach its fourteen views through typed final fields
 * instead of repeated lookups. Both inflate overloads build the view tree and pass its root to
 * bind. bind looks up each required id in a fixed order and throws a NullPointerException naming
 * the first one absent; otherwise it builds the immutable holder. The root FrameLayout also serves
 * as cellHolder, so getRoot() and cellHolder are the same object. bind casts the root to
 * FrameLayout without checking, so callers must pass a FrameLayout.
 */
package com.ixletix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixletix.R;
import com.ixletix.widget.FractionTranslateRelativeLayout;

public final class ProductCardBinding implements ViewBinding {
  /**
   * Private and exposed only through getRoot(), so the ViewBinding contract returns exactly the
   * FrameLayout that bind was given.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView adImage;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final TextView cashbackLabel;

  /**
   * Not looked up by id: bind assigns the root view itself here, so this is always identical to
   * getRoot().
   */
  @NonNull
  public final FrameLayout cellHolder;

  @NonNull
  public final TextView favoriteCount;

  @NonNull
  public final ImageView favoriteHeart;

  @NonNull
  public final TextView priceLabel;

  @NonNull
  public final LinearLayout priceLay;

  @NonNull
  public final ImageView productActions;

  @NonNull
  public final FractionTranslateRelativeLayout productCardLayout;

  @NonNull
  public final ImageView productImage;

  @NonNull
  public final TextView productName;

  @NonNull
  public final ImageView productSelected;

  @NonNull
  public final TextView sponsoredLabel;

  /**
   * Private so instances come only from bind, which has already checked that every argument is
   * non-null before this runs.
   */
  private ProductCardBinding(@NonNull FrameLayout rootView, @NonNull ImageView adImage,
      @NonNull CardView cardView, @NonNull TextView cashbackLabel, @NonNull FrameLayout cellHolder,
      @NonNull TextView favoriteCount, @NonNull ImageView favoriteHeart,
      @NonNull TextView priceLabel, @NonNull LinearLayout priceLay,
      @NonNull ImageView productActions,
      @NonNull FractionTranslateRelativeLayout productCardLayout,
      @NonNull ImageView productImage, @NonNull TextView productName,
      @NonNull ImageView productSelected, @NonNull TextView sponsoredLabel) {
    this.rootView = rootView;
    this.adImage = adImage;
    this.cardView = cardView;
    this.cashbackLabel = cashbackLabel;
    this.cellHolder = cellHolder;
    this.favoriteCount = favoriteCount;
    this.favoriteHeart = favoriteHeart;
    this.priceLabel = priceLabel;
    this.priceLay = priceLay;
    this.productActions = productActions;
    this.productCardLayout = productCardLayout;
    this.productImage = productImage;
    this.productName = productName;
    this.productSelected = productSelected;
    this.sponsoredLabel = sponsoredLabel;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root gets no parent-derived layout params and is not
   * attached; the caller must add getRoot() to a container itself.
   */
  @NonNull
  public static ProductCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing parent with attachToRoot false lets the inflater build layout params from parent while
   * leaving the tree detached. Attaching is then done by hand so bind still receives the card's
   * own root rather than the parent. attachToParent true requires a non-null parent.
   */
  @NonNull
  public static ProductCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.product_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProductCardBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Labeled block: a failed lookup breaks out with id still holding the id just searched, so
    // only the first absent view is reported. For example, if both priceLabel and productName are
    // missing, the message names priceLabel because it is checked earlier.
    missingId: {
      id = R.id.adImage;
      ImageView adImage = ViewBindings.findChildViewById(rootView, id);
      if (adImage == null) {
        break missingId;
      }

      id = R.id.card_view;
      CardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.cashbackLabel;
      TextView cashbackLabel = ViewBindings.findChildViewById(rootView, id);
      if (cashbackLabel == null) {
        break missingId;
      }

      // This cast runs only after the first three lookups succeed. With a root that is not a
      // FrameLayout and a missing adImage, the caller sees the missing-view error rather than a
      // ClassCastException.
      FrameLayout cellHolder = (FrameLayout) rootView;

      id = R.id.favoriteCount;
      TextView favoriteCount = ViewBindings.findChildViewById(rootView, id);
      if (favoriteCount == null) {
        break missingId;
      }

      id = R.id.favoriteHeart;
      ImageView favoriteHeart = ViewBindings.findChildViewById(rootView, id);
      if (favoriteHeart == null) {
        break missingId;
      }

      id = R.id.priceLabel;
      TextView priceLabel = ViewBindings.findChildViewById(rootView, id);
      if (priceLabel == null) {
        break missingId;
      }

      id = R.id.priceLay;
      LinearLayout priceLay = ViewBindings.findChildViewById(rootView, id);
      if (priceLay == null) {
        break missingId;
      }

      id = R.id.productActions;
      ImageView productActions = ViewBindings.findChildViewById(rootView, id);
      if (productActions == null) {
        break missingId;
      }

      id = R.id.productCardLayout;
      FractionTranslateRelativeLayout productCardLayout = ViewBindings.findChildViewById(rootView, id);
      if (productCardLayout == null) {
        break missingId;
      }

      id = R.id.productImage;
      ImageView productImage = ViewBindings.findChildViewById(rootView, id);
      if (productImage == null) {
        break missingId;
      }

      id = R.id.productName;
      TextView productName = ViewBindings.findChildViewById(rootView, id);
      if (productName == null) {
        break missingId;
      }

      id = R.id.productSelected;
      ImageView productSelected = ViewBindings.findChildViewById(rootView, id);
      if (productSelected == null) {
        break missingId;
      }

      id = R.id.sponsoredLabel;
      TextView sponsoredLabel = ViewBindings.findChildViewById(rootView, id);
      if (sponsoredLabel == null) {
        break missingId;
      }

      // Reached only when every lookup returned non-null; the root is cast again for the rootView
      // field, which is the same object as cellHolder.
      return new ProductCardBinding((FrameLayout) rootView, adImage, cardView, cashbackLabel,
          cellHolder, favoriteCount, favoriteHeart, priceLabel, priceLay, productActions,
          productCardLayout, productImage, productName, productSelected, sponsoredLabel);
    }
    // getResourceName turns the numeric id into its package:type/entry name, so the message
    // identifies the missing view by name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
