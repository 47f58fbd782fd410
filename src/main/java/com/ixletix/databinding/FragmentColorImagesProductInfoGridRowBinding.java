/*
 * Binds the fragment_color_images_product_info_grid_row layout, whose root is a
 * FractionTranslateLinearLayout containing a CheckableImageView with id productcolorImage. bind
 * exposes the root twice, as getRoot() and as the layout field, and requires the image child to
 * exist.
 */
package com.ixletix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixletix.R;
import com.ixletix.widget.CheckableImageView;
import com.ixletix.widget.FractionTranslateLinearLayout;

public final class FragmentColorImagesProductInfoGridRowBinding implements ViewBinding {
  @NonNull
  private final FractionTranslateLinearLayout rootView;

  @NonNull
  public final FractionTranslateLinearLayout layout;

  @NonNull
  public final CheckableImageView productcolorImage;

  private FragmentColorImagesProductInfoGridRowBinding(
      @NonNull FractionTranslateLinearLayout rootView, @NonNull FractionTranslateLinearLayout layout,
      @NonNull CheckableImageView productcolorImage) {
    this.rootView = rootView;
    this.layout = layout;
    this.productcolorImage = productcolorImage;
  }

  @Override
  @NonNull
  public FractionTranslateLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentColorImagesProductInfoGridRowBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentColorImagesProductInfoGridRowBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Detached inflation returns the layout root for bind. If attachToParent is true while parent
    // is null, addView throws.
    View root = inflater.inflate(R.layout.fragment_color_images_product_info_grid_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentColorImagesProductInfoGridRowBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // layout is the root itself, so it is cast rather than looked up. This cast runs before the
      // image lookup, so a wrong root type throws ClassCastException even when productcolorImage
      // is present.
      FractionTranslateLinearLayout layout = (FractionTranslateLinearLayout) rootView;

      id = R.id.productcolorImage;
      // Only one id is checked, so if the block breaks, id can only be R.id.productcolorImage, and
      // the message names it.
      CheckableImageView productcolorImage = ViewBindings.findChildViewById(rootView, id);
      if (productcolorImage == null) {
        break missingId;
      }

      return new FragmentColorImagesProductInfoGridRowBinding((FractionTranslateLinearLayout) rootView,
          layout, productcolorImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
