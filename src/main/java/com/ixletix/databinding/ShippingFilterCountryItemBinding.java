/*
 * Holds the views of one shipping_filter_country_item row: a check-box image, an entry title and a
 * section header inside a LinearLayout root. inflate builds the row and hands its root to bind.
 * bind finds each child by id in turn and throws naming the first one missing. container and
 * getRoot return the same LinearLayout.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixletix.R;

public final class ShippingFilterCountryItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView checkBox;

  /**
   * The same object as rootView, exposed as a field so the row root can also be reached by this
   * name.
   */
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final TextView listItemEntryTitle;

  @NonNull
  public final TextView listItemSectionHeader;

  private ShippingFilterCountryItemBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView checkBox, @NonNull LinearLayout container,
      @NonNull TextView listItemEntryTitle, @NonNull TextView listItemSectionHeader) {
    this.rootView = rootView;
    this.checkBox = checkBox;
    this.container = container;
    this.listItemEntryTitle = listItemEntryTitle;
    this.listItemSectionHeader = listItemSectionHeader;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShippingFilterCountryItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShippingFilterCountryItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true, parent must not be null, because addView is called on it.
    View root = inflater.inflate(R.layout.shipping_filter_country_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShippingFilterCountryItemBinding bind(@NonNull View rootView) {
    // On a missing required view, break out with its id and report it.
    int id;
    missingId: {
      id = R.id.checkBox;
      ImageView checkBox = ViewBindings.findChildViewById(rootView, id);
      if (checkBox == null) {
        break missingId;
      }

      // Taken from the root rather than found by id, so it can never be the view reported missing.
      // If the root is not a LinearLayout, this cast throws instead.
      LinearLayout container = (LinearLayout) rootView;

      // The layout ids use underscores, while the fields use camel-case names for the same views.
      id = R.id.list_item_entry_title;
      TextView listItemEntryTitle = ViewBindings.findChildViewById(rootView, id);
      if (listItemEntryTitle == null) {
        break missingId;
      }

      id = R.id.list_item_section_header;
      TextView listItemSectionHeader = ViewBindings.findChildViewById(rootView, id);
      if (listItemSectionHeader == null) {
        break missingId;
      }

      return new ShippingFilterCountryItemBinding((LinearLayout) rootView, checkBox, container,
          listItemEntryTitle, listItemSectionHeader);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
