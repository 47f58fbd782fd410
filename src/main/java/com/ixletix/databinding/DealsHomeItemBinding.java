/*
 * Binds the deals_home_item layout: a ConstraintLayout row with a title TextView and a Material
 * ShapeableImageView. inflate inflates it under an optional parent and calls bind. bind resolves
 * dealTitle, then logoImage, by id and builds the instance, or throws NullPointerException naming
 * the first absent view. rowWrapper and getRoot refer to the same root.
 */
package com.ixletix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.ixletix.R;

public final class DealsHomeItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView dealTitle;

  @NonNull
  public final ShapeableImageView logoImage;

  @NonNull
  public final ConstraintLayout rowWrapper;

  private DealsHomeItemBinding(@NonNull ConstraintLayout rootView, @NonNull TextView dealTitle,
      @NonNull ShapeableImageView logoImage, @NonNull ConstraintLayout rowWrapper) {
    this.rootView = rootView;
    this.dealTitle = dealTitle;
    this.logoImage = logoImage;
    this.rowWrapper = rowWrapper;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DealsHomeItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DealsHomeItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Giving the parent without attaching sets up the root's layout params. attachToParent true
    // then needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.deals_home_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DealsHomeItemBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which is then reported.
    int id;
    missingId: {
      id = R.id.dealTitle;
      TextView dealTitle = ViewBindings.findChildViewById(rootView, id);
      if (dealTitle == null) {
        break missingId;
      }

      id = R.id.logoImage;
      // findChildViewById is generic, so the assignment casts the found view to
      // ShapeableImageView. A view of another type under this id would throw ClassCastException.
      ShapeableImageView logoImage = ViewBindings.findChildViewById(rootView, id);
      if (logoImage == null) {
        break missingId;
      }

      // Cast only after both children are found.
      ConstraintLayout rowWrapper = (ConstraintLayout) rootView;

      return new DealsHomeItemBinding((ConstraintLayout) rootView, dealTitle, logoImage,
          rowWrapper);
    }
    // Names the id that was not found, taken from the last value assigned to id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
