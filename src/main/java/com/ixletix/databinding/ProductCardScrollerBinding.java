/*
 * Gives typed access to the views of the product_card_scroller layout, whose root is a CardView.
 * The inflate overloads build the tree and pass its root to bind. bind resolves ten child views by
 * id in a fixed order and throws a NullPointerException naming the first one absent. cardView is
 * not a child lookup but the root itself, so it and getRoot() are the same object. Unlike
 * ProductCardBinding, this holder has no ad image, cell holder or sponsored label, and its
 * translating container is bound under the id layout.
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
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixletix.R;
import com.ixletix.widget.FractionTranslateRelativeLayout;

public final class ProductCardScrollerBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  /**
   * Same object as rootView; bind fills both from a cast of the same root.
   */
  @NonNull
  public final CardView cardView;

  @NonNull
  public final TextView cashbackLabel;

  @NonNull
  public final TextView favoriteCount;

  @NonNull
  public final ImageView favoriteHeart;

  /**
   * Same FractionTranslateRelativeLayout type as ProductCardBinding.productCardLayout, but looked
   * up under the id layout.
   */
  @NonNull
  public final FractionTranslateRelativeLayout layout;

  @NonNull
  public final TextView priceLabel;

  @NonNull
  public final LinearLayout priceLay;

  @NonNull
  public final ImageView productActions;

  @NonNull
  public final ImageView productImage;

  @NonNull
  public final TextView productName;

  @NonNull
  public final ImageView productSelected;

  private ProductCardScrollerBinding(@NonNull CardView rootView, @NonNull CardView cardView,
      @NonNull TextView cashbackLabel, @NonNull TextView favoriteCount,
      @NonNull ImageView favoriteHeart, @NonNull FractionTranslateRelativeLayout layout,
      @NonNull TextView priceLabel, @NonNull LinearLayout priceLay,
      @NonNull ImageView productActions, @NonNull ImageView productImage,
      @NonNull TextView productName, @NonNull ImageView productSelected) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.cashbackLabel = cashbackLabel;
    this.favoriteCount = favoriteCount;
    this.favoriteHeart = favoriteHeart;
    this.layout = layout;
    this.priceLabel = priceLabel;
    this.priceLay = priceLay;
    this.productActions = productActions;
    this.productImage = productImage;
    this.productName = productName;
    this.productSelected = productSelected;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ProductCardScrollerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates against parent without attaching, so layout params come from parent while bind still
   * receives the CardView root. attachToParent true then adds the root by hand and needs a
   * non-null parent.
   */
  @NonNull
  public static ProductCardScrollerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.product_card_scroller, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProductCardScrollerBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // The label lets any failed lookup jump straight to the error path with id set to the view
    // just searched, so the first missing view in this order is the one reported.
    missingId: {
      // The root is cast before any lookup, so a root that is not a CardView throws
      // ClassCastException even when children are also missing.
      CardView cardView = (CardView) rootView;

      id = R.id.cashbackLabel;
      TextView cashbackLabel = ViewBindings.findChildViewById(rootView, id);
      if (cashbackLabel == null) {
        break missingId;
      }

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

      id = R.id.layout;
      FractionTranslateRelativeLayout layout = ViewBindings.findChildViewById(rootView, id);
      if (layout == null) {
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

      // Reached only when all ten lookups returned non-null, so every @NonNull field holds a real
      // view.
      return new ProductCardScrollerBinding((CardView) rootView, cardView, cashbackLabel,
          favoriteCount, favoriteHeart, layout, priceLabel, priceLay, productActions, productImage,
          productName, productSelected);
    }
    // Resolves the failing id to its resource name; a missing favoriteHeart, for example, yields a
    // message ending in that entry's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
