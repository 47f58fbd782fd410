/*
 * Binds the color_filter_grid_item layout: a RelativeLayout holding two ImageViews, a
 * CheckedTextView and a TextView. inflate inflates it under an optional parent and hands off to
 * bind. bind looks up the four children by id and casts the root only when all are found;
 * otherwise it throws NullPointerException naming the first missing one. The root is reachable
 * only through getRoot, and no field duplicates it.
 */
package com.ixletix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixletix.R;

public final class ColorFilterGridItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Typed as ImageView, not CheckBox, so it offers no checked state of its own.
   */
  @NonNull
  public final ImageView checkBox;

  @NonNull
  public final ImageView colorImage;

  /**
   * A CheckedTextView, so unlike textView2 it carries its own checked state.
   */
  @NonNull
  public final CheckedTextView textView1;

  @NonNull
  public final TextView textView2;

  private ColorFilterGridItemBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView checkBox, @NonNull ImageView colorImage,
      @NonNull CheckedTextView textView1, @NonNull TextView textView2) {
    this.rootView = rootView;
    this.checkBox = checkBox;
    this.colorImage = colorImage;
    this.textView1 = textView1;
    this.textView2 = textView2;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ColorFilterGridItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ColorFilterGridItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated against the parent for layout params, but attached only by the explicit addView,
    // which needs a non-null parent.
    View root = inflater.inflate(R.layout.color_filter_grid_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ColorFilterGridItemBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which is then reported.
    int id;
    missingId: {
      // Order is checkBox, colorImage, textView1, textView2. If colorImage and textView2 are both
      // absent, only colorImage is reported.
      id = R.id.checkBox;
      ImageView checkBox = ViewBindings.findChildViewById(rootView, id);
      if (checkBox == null) {
        break missingId;
      }

      id = R.id.colorImage;
      ImageView colorImage = ViewBindings.findChildViewById(rootView, id);
      if (colorImage == null) {
        break missingId;
      }

      id = R.id.textView1;
      CheckedTextView textView1 = ViewBindings.findChildViewById(rootView, id);
      if (textView1 == null) {
        break missingId;
      }

      id = R.id.textView2;
      TextView textView2 = ViewBindings.findChildViewById(rootView, id);
      if (textView2 == null) {
        break missingId;
      }

      // The root cast runs last, after every child lookup has succeeded.
      return new ColorFilterGridItemBinding((RelativeLayout) rootView, checkBox, colorImage,
          textView1, textView2);
    }
    // The resource name of the failed id becomes the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
