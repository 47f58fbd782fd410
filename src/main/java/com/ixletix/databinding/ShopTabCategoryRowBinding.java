/*
 * Binds one shop_tab_category_row: an image and a name label inside a ConstraintLayout root that
 * also serves as the itemWrapper field. inflate builds the row, using the parent only for layout
 * params, and passes its root to bind. bind returns a filled holder or throws naming the missing
 * id.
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

public final class ShopTabCategoryRowBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView categoryImage;

  @NonNull
  public final TextView categoryName;

  /**
   * Refers to the root view itself, so itemWrapper and getRoot return one object.
   */
  @NonNull
  public final ConstraintLayout itemWrapper;

  private ShopTabCategoryRowBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView categoryImage, @NonNull TextView categoryName,
      @NonNull ConstraintLayout itemWrapper) {
    this.rootView = rootView;
    this.categoryImage = categoryImage;
    this.categoryName = categoryName;
    this.itemWrapper = itemWrapper;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShopTabCategoryRowBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the inflater has no container to derive layout params from, so the root has
    // none until it is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShopTabCategoryRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.shop_tab_category_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShopTabCategoryRowBinding bind(@NonNull View rootView) {
    // On a missing required view, break out with its id and report it.
    int id;
    missingId: {
      id = R.id.categoryImage;
      ImageView categoryImage = ViewBindings.findChildViewById(rootView, id);
      if (categoryImage == null) {
        break missingId;
      }

      id = R.id.categoryName;
      TextView categoryName = ViewBindings.findChildViewById(rootView, id);
      if (categoryName == null) {
        break missingId;
      }

      // The wrapper needs no lookup. Only categoryImage and categoryName can trigger the
      // missing-view exception, and they are checked in that order, so with both absent the
      // message names categoryImage.
      ConstraintLayout itemWrapper = (ConstraintLayout) rootView;

      return new ShopTabCategoryRowBinding((ConstraintLayout) rootView, categoryImage, categoryName,
          itemWrapper);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
