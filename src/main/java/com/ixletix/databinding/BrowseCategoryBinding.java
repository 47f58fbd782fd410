/*
 * Binds the browse_category layout, a ConstraintLayout row with two ImageViews (browseAllArrow and
 * filterIcon) and two TextViews (filterName and prodCount). inflate inflates the layout under an
 * optional parent and defers to bind. bind resolves the four children by id in a fixed order and
 * stops at the first absent one with a NullPointerException naming it. The root is exposed both
 * through getRoot and as rowWrapper.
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

public final class BrowseCategoryBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView browseAllArrow;

  @NonNull
  public final ImageView filterIcon;

  @NonNull
  public final TextView filterName;

  @NonNull
  public final TextView prodCount;

  @NonNull
  public final ConstraintLayout rowWrapper;

  private BrowseCategoryBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView browseAllArrow, @NonNull ImageView filterIcon,
      @NonNull TextView filterName, @NonNull TextView prodCount,
      @NonNull ConstraintLayout rowWrapper) {
    this.rootView = rootView;
    this.browseAllArrow = browseAllArrow;
    this.filterIcon = filterIcon;
    this.filterName = filterName;
    this.prodCount = prodCount;
    this.rowWrapper = rowWrapper;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BrowseCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BrowseCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only so the root gets layout params that fit it. The view is added to
    // the parent below, and only when attachToParent is true.
    View root = inflater.inflate(R.layout.browse_category, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BrowseCategoryBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which is then reported.
    int id;
    missingId: {
      // Lookups run in field order: browseAllArrow, filterIcon, filterName, prodCount. If both
      // browseAllArrow and filterName were missing, only browseAllArrow would be reported.
      id = R.id.browseAllArrow;
      ImageView browseAllArrow = ViewBindings.findChildViewById(rootView, id);
      if (browseAllArrow == null) {
        break missingId;
      }

      id = R.id.filterIcon;
      ImageView filterIcon = ViewBindings.findChildViewById(rootView, id);
      if (filterIcon == null) {
        break missingId;
      }

      id = R.id.filterName;
      TextView filterName = ViewBindings.findChildViewById(rootView, id);
      if (filterName == null) {
        break missingId;
      }

      id = R.id.prodCount;
      TextView prodCount = ViewBindings.findChildViewById(rootView, id);
      if (prodCount == null) {
        break missingId;
      }

      // The cast comes after all lookups, so a missing child is reported before a wrongly typed
      // root would raise ClassCastException.
      ConstraintLayout rowWrapper = (ConstraintLayout) rootView;

      return new BrowseCategoryBinding((ConstraintLayout) rootView, browseAllArrow, filterIcon,
          filterName, prodCount, rowWrapper);
    }
    // Builds the message from the resource name of the id that failed, in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
