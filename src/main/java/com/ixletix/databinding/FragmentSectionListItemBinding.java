/*
 * Binds a section list item whose root LinearLayout also serves as the container field, plus two
 * title text views. bind takes the container straight from the root by a cast rather than a
 * lookup. It then resolves the entry title and section header ids in order, throwing with the
 * first id not found.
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

public final class FragmentSectionListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final TextView listItemEntryTitle;

  @NonNull
  public final TextView listItemSectionHeader;

  private FragmentSectionListItemBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout container, @NonNull TextView listItemEntryTitle,
      @NonNull TextView listItemSectionHeader) {
    this.rootView = rootView;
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
  public static FragmentSectionListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSectionListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_section_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSectionListItemBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id for the error below.
    int id;
    missingId: {
      // The container is the root itself, so no lookup is needed. This cast runs before any id
      // check, so a root that is not a LinearLayout fails with ClassCastException even when both
      // text views exist.
      LinearLayout container = (LinearLayout) rootView;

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

      // container and getRoot() return the same LinearLayout object.
      return new FragmentSectionListItemBinding((LinearLayout) rootView, container,
          listItemEntryTitle, listItemSectionHeader);
    }
    // If the entry title is missing, the header is never checked, so the message names
    // list_item_entry_title only.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
