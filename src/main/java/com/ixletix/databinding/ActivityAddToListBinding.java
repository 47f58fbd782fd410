/*
 * Holds typed references to the views of the activity_add_to_list layout so callers avoid repeated
 * lookups. inflate builds the layout with the given inflater, optionally attaches it, then passes
 * it to bind. bind finds each required child by id, wraps the header and progress bar includes in
 * their own bindings, and builds the object. The root must be a RelativeLayout, and any missing
 * required view makes bind throw instead of returning a partial binding.
 */
package com.ixletix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixletix.R;

public final class ActivityAddToListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView brandOrRetailerName;

  @NonNull
  public final TextView divider;

  @NonNull
  public final TextView divider1;

  @NonNull
  public final ListView favoriteListView;

  @NonNull
  public final AddToListHeaderBinding header;

  @NonNull
  public final TextView priceLabel;

  @NonNull
  public final ImageView productImage;

  @NonNull
  public final TextView productName;

  @NonNull
  public final LayoutProgressBarBinding progressBarLayout;

  /**
   * Private: instances come only from bind, which has already checked that every argument is
   * present.
   */
  private ActivityAddToListBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView brandOrRetailerName, @NonNull TextView divider,
      @NonNull TextView divider1, @NonNull ListView favoriteListView,
      @NonNull AddToListHeaderBinding header, @NonNull TextView priceLabel,
      @NonNull ImageView productImage, @NonNull TextView productName,
      @NonNull LayoutProgressBarBinding progressBarLayout) {
    this.rootView = rootView;
    this.brandOrRetailerName = brandOrRetailerName;
    this.divider = divider;
    this.divider1 = divider1;
    this.favoriteListView = favoriteListView;
    this.header = header;
    this.priceLabel = priceLabel;
    this.productImage = productImage;
    this.productName = productName;
    this.progressBarLayout = progressBarLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAddToListBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the root gets no layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAddToListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached (false) and added separately below, so layout params still
    // come from the parent when one is given; attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_add_to_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAddToListBinding bind(@NonNull View rootView) {
    // Required views are looked up in turn; the first missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.brandOrRetailerName;
      TextView brandOrRetailerName = ViewBindings.findChildViewById(rootView, id);
      if (brandOrRetailerName == null) {
        break missingId;
      }

      id = R.id.divider;
      TextView divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.divider1;
      TextView divider1 = ViewBindings.findChildViewById(rootView, id);
      if (divider1 == null) {
        break missingId;
      }

      id = R.id.favoriteListView;
      ListView favoriteListView = ViewBindings.findChildViewById(rootView, id);
      if (favoriteListView == null) {
        break missingId;
      }

      id = R.id.header;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      // The header id points at an included layout, so its root view is wrapped in an
      // AddToListHeaderBinding rather than stored as a plain View.
      AddToListHeaderBinding headerBinding = AddToListHeaderBinding.bind(header);

      id = R.id.priceLabel;
      TextView priceLabel = ViewBindings.findChildViewById(rootView, id);
      if (priceLabel == null) {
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

      id = R.id.progressBarLayout;
      View progressBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (progressBarLayout == null) {
        break missingId;
      }
      LayoutProgressBarBinding progressBarLayoutBinding = LayoutProgressBarBinding.bind(progressBarLayout);

      // The root is cast to RelativeLayout; a root of any other type throws ClassCastException
      // here.
      return new ActivityAddToListBinding((RelativeLayout) rootView, brandOrRetailerName, divider,
          divider1, favoriteListView, headerBinding, priceLabel, productImage, productName,
          progressBarLayoutBinding);
    }
    // Only reached by a break, with id holding the first missing view; getResourceName turns it
    // into a readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
