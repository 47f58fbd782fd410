/*
 * Gives typed access to the seven child views of the shop header layout, whose root is a
 * LinearLayout. inflate builds the tree from activity_product_grid_header, attaches it to a parent
 * only on request, then hands the root to bind. bind finds each child by ID in a fixed order and
 * passes them to the private constructor. Every field is final and points into that single tree.
 */
package com.ixletix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixletix.R;

public final class ActivityProductGridHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton descriptionToggle;

  @NonNull
  public final TextView handle;

  @NonNull
  public final ImageView ownerImage;

  @NonNull
  public final RelativeLayout shopDescLay;

  @NonNull
  public final TextView shopDescription;

  @NonNull
  public final ImageView shopImage;

  @NonNull
  public final TextView shopTitle;

  /**
   * Only assigns fields, with no checks. bind guarantees that each argument is non-null.
   */
  private ActivityProductGridHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton descriptionToggle, @NonNull TextView handle,
      @NonNull ImageView ownerImage, @NonNull RelativeLayout shopDescLay,
      @NonNull TextView shopDescription, @NonNull ImageView shopImage,
      @NonNull TextView shopTitle) {
    this.rootView = rootView;
    this.descriptionToggle = descriptionToggle;
    this.handle = handle;
    this.ownerImage = ownerImage;
    this.shopDescLay = shopDescLay;
    this.shopDescription = shopDescription;
    this.shopImage = shopImage;
    this.shopTitle = shopTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityProductGridHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityProductGridHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps inflate's return value as the header root instead of the parent, which
    // bind needs.
    View root = inflater.inflate(R.layout.activity_product_grid_header, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws on the first missing child rather than returning a partial binding. Example: if
   * shopDescription is absent, the first four lookups succeed and the break runs with id set to
   * R.id.shopDescription. shopImage and shopTitle are never checked.
   */
  @NonNull
  public static ActivityProductGridHeaderBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing ID is reported.
    int id;
    // Breaks out of this labeled block jump straight to the throw below. Only a full success
    // returns from inside it.
    missingId: {
      id = R.id.descriptionToggle;
      ImageButton descriptionToggle = ViewBindings.findChildViewById(rootView, id);
      if (descriptionToggle == null) {
        break missingId;
      }

      id = R.id.handle;
      TextView handle = ViewBindings.findChildViewById(rootView, id);
      if (handle == null) {
        break missingId;
      }

      id = R.id.ownerImage;
      ImageView ownerImage = ViewBindings.findChildViewById(rootView, id);
      if (ownerImage == null) {
        break missingId;
      }

      id = R.id.shopDescLay;
      RelativeLayout shopDescLay = ViewBindings.findChildViewById(rootView, id);
      if (shopDescLay == null) {
        break missingId;
      }

      id = R.id.shopDescription;
      TextView shopDescription = ViewBindings.findChildViewById(rootView, id);
      if (shopDescription == null) {
        break missingId;
      }

      id = R.id.shopImage;
      ImageView shopImage = ViewBindings.findChildViewById(rootView, id);
      if (shopImage == null) {
        break missingId;
      }

      id = R.id.shopTitle;
      TextView shopTitle = ViewBindings.findChildViewById(rootView, id);
      if (shopTitle == null) {
        break missingId;
      }

      // The root cast runs only after all seven lookups succeed, and it throws ClassCastException
      // if the root is not a LinearLayout.
      return new ActivityProductGridHeaderBinding((LinearLayout) rootView, descriptionToggle,
          handle, ownerImage, shopDescLay, shopDescription, shopImage, shopTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
