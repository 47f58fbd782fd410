/*
 * Wraps one price list row whose root is a TaggedRelativeLayout holding an ImageView, a
 * CheckedTextView and a TextView. bind looks the three children up in the order checkBox,
 * textView1, textView2 and throws a NullPointerException naming the first missing id. container is
 * the root itself, so it and getRoot() give the same object. Each inflate overload only builds the
 * tree and delegates to bind.
 */
package com.ixletix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixletix.R;
import com.ixletix.widget.TaggedRelativeLayout;

public final class PriceListItemBinding implements ViewBinding {
  @NonNull
  private final TaggedRelativeLayout rootView;

  @NonNull
  public final ImageView checkBox;

  @NonNull
  public final TaggedRelativeLayout container;

  @NonNull
  public final CheckedTextView textView1;

  @NonNull
  public final TextView textView2;

  private PriceListItemBinding(@NonNull TaggedRelativeLayout rootView,
      @NonNull ImageView checkBox, @NonNull TaggedRelativeLayout container,
      @NonNull CheckedTextView textView1, @NonNull TextView textView2) {
    this.rootView = rootView;
    this.checkBox = checkBox;
    this.container = container;
    this.textView1 = textView1;
    this.textView2 = textView2;
  }

  @Override
  @NonNull
  public TaggedRelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PriceListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PriceListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Unattached inflation returns the row's root rather than the parent; the parent only supplies
    // layout params.
    View root = inflater.inflate(R.layout.price_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PriceListItemBinding bind(@NonNull View rootView) {
    // On a missing child view, id holds its resource id for the error message.
    int id;
    missingId: {
      id = R.id.checkBox;
      // findChildViewById returns whatever type the assignment asks for, so the view with this id
      // must be an ImageView or a subclass, otherwise a ClassCastException is thrown here.
      ImageView checkBox = ViewBindings.findChildViewById(rootView, id);
      if (checkBox == null) {
        break missingId;
      }

      // container needs no lookup since it is the root; a root of another type fails with
      // ClassCastException before textView1 is looked up.
      TaggedRelativeLayout container = (TaggedRelativeLayout) rootView;

      id = R.id.textView1;
      CheckedTextView textView1 = ViewBindings.findChildViewById(rootView, id);
      if (textView1 == null) {
        break missingId;
      }

      // Example: if textView1 is present but textView2 is missing, id is R.id.textView2 when the
      // break fires, so the message names textView2's resource.
      id = R.id.textView2;
      TextView textView2 = ViewBindings.findChildViewById(rootView, id);
      if (textView2 == null) {
        break missingId;
      }

      return new PriceListItemBinding((TaggedRelativeLayout) rootView, checkBox, container,
          textView1, textView2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
