/*
 * Wraps one brand row: a LinearLayout root holding a CheckBox and a title TextView. Each inflate
 * overload builds the row from its layout and passes it to bind, which looks both children up by
 * id in a fixed order and throws a NullPointerException naming the first one not found. The
 * binding holds direct references, so later access needs no further searching of the tree.
 */
package com.ixletix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixletix.R;

public final class MyBrandsListRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox chkMark;

  @NonNull
  public final TextView listItemEntryTitle;

  private MyBrandsListRowBinding(@NonNull LinearLayout rootView, @NonNull CheckBox chkMark,
      @NonNull TextView listItemEntryTitle) {
    this.rootView = rootView;
    this.chkMark = chkMark;
    this.listItemEntryTitle = listItemEntryTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MyBrandsListRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MyBrandsListRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Unattached inflation returns the row's root rather than the parent, which here only supplies
    // layout params.
    View root = inflater.inflate(R.layout.my_brands_list_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MyBrandsListRowBinding bind(@NonNull View rootView) {
    // On a missing child view, id holds its resource id for the error message.
    int id;
    missingId: {
      // Lookups run in order: if both children are missing, id still holds R.id.chkMark when the
      // first break fires, so only the checkbox id appears in the error.
      id = R.id.chkMark;
      CheckBox chkMark = ViewBindings.findChildViewById(rootView, id);
      if (chkMark == null) {
        break missingId;
      }

      // id is reassigned before each lookup so the error path names the view whose lookup just
      // failed.
      id = R.id.list_item_entry_title;
      TextView listItemEntryTitle = ViewBindings.findChildViewById(rootView, id);
      if (listItemEntryTitle == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout, otherwise a ClassCastException
      // is thrown after both lookups succeed.
      return new MyBrandsListRowBinding((LinearLayout) rootView, chkMark, listItemEntryTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
