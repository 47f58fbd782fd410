/*
 * Holds an image and its caption from the trend_image_module layout, whose ConstraintLayout root
 * doubles as trendCardWrapper. bind searches for image, then imageCaption, and either returns the
 * holder or throws with the first missing resource name. inflate reaches bind only after the tree
 * is created.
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

public final class TrendImageModuleBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView imageCaption;

  @NonNull
  public final ConstraintLayout trendCardWrapper;

  private TrendImageModuleBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView image,
      @NonNull TextView imageCaption, @NonNull ConstraintLayout trendCardWrapper) {
    this.rootView = rootView;
    this.image = image;
    this.imageCaption = imageCaption;
    this.trendCardWrapper = trendCardWrapper;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TrendImageModuleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TrendImageModuleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so that the layout root, not the parent, is returned. With attachToParent
    // true, a null parent makes addView throw.
    View root = inflater.inflate(R.layout.trend_image_module, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TrendImageModuleBinding bind(@NonNull View rootView) {
    // On a missing required view, break out with its id and report it.
    int id;
    missingId: {
      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.imageCaption;
      TextView imageCaption = ViewBindings.findChildViewById(rootView, id);
      if (imageCaption == null) {
        break missingId;
      }

      // Cast rather than looked up, so a root that is not a ConstraintLayout throws
      // ClassCastException here.
      ConstraintLayout trendCardWrapper = (ConstraintLayout) rootView;

      return new TrendImageModuleBinding((ConstraintLayout) rootView, image, imageCaption,
          trendCardWrapper);
    }
    // getResourceName turns the numeric id into its package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
