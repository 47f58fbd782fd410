/*
 * Wraps one section header row of the all-brands list: a LinearLayout root and its header
 * TextView. The container field is the root view itself, cast rather than looked up, so it and
 * getRoot() return the same object. Each inflate overload builds the tree and hands it to bind,
 * which is the only place that resolves views and reports a missing one.
 */
package com.ixletix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixletix.R;

public final class MyBrandsAllBrandsListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final TextView listItemSectionHeader;

  private MyBrandsAllBrandsListItemBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout container, @NonNull TextView listItemSectionHeader) {
    this.rootView = rootView;
    this.container = container;
    this.listItemSectionHeader = listItemSectionHeader;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MyBrandsAllBrandsListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MyBrandsAllBrandsListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached returns the layout's root, not the parent; the parent only supplies
    // layout params, and attaching happens by hand below.
    View root = inflater.inflate(R.layout.my_brands_all_brands_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MyBrandsAllBrandsListItemBinding bind(@NonNull View rootView) {
    // On a missing child view, id holds its resource id for the error message.
    int id;
    missingId: {
      // No lookup or null check is needed for container since it is the root; a root that is not a
      // LinearLayout throws ClassCastException here, before the header lookup runs.
      LinearLayout container = (LinearLayout) rootView;

      // The header is the only child looked up, so it is the only id the error path can report.
      id = R.id.list_item_section_header;
      TextView listItemSectionHeader = ViewBindings.findChildViewById(rootView, id);
      if (listItemSectionHeader == null) {
        break missingId;
      }

      return new MyBrandsAllBrandsListItemBinding((LinearLayout) rootView, container,
          listItemSectionHeader);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
