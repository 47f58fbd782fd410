/*
 * Binds fragment_browse_brand: a ConstraintLayout root holding a search EditText, a FastScroller
 * and a RecyclerView. inflate produces the view tree. bind then looks up the three children by id,
 * in order, and throws a NullPointerException naming the first one that is absent.
 */
package com.ixletix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixletix.R;
import com.ixletix.widget.FastScroller;

public final class FragmentBrowseBrandBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EditText brandSearchText;

  @NonNull
  public final FastScroller fastScroller;

  @NonNull
  public final RecyclerView recyclerView;

  private FragmentBrowseBrandBinding(@NonNull ConstraintLayout rootView,
      @NonNull EditText brandSearchText, @NonNull FastScroller fastScroller,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.brandSearchText = brandSearchText;
    this.fastScroller = fastScroller;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBrowseBrandBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBrowseBrandBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the root take LayoutParams from parent without
    // being added to it. Adding is left to the attachToParent branch, which needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.fragment_browse_brand, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBrowseBrandBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The resource ids here are snake_case (brand_search_text, fast_scroller) while the fields
      // are camelCase, so search the layout XML by the id, not by the field name.
      id = R.id.brand_search_text;
      EditText brandSearchText = ViewBindings.findChildViewById(rootView, id);
      if (brandSearchText == null) {
        break missingId;
      }

      id = R.id.fast_scroller;
      FastScroller fastScroller = ViewBindings.findChildViewById(rootView, id);
      if (fastScroller == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      // The result of findChildViewById is cast to the declared type on assignment. A view with
      // this id that is not a RecyclerView therefore throws ClassCastException rather than taking
      // the missing-id path.
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      return new FragmentBrowseBrandBinding((ConstraintLayout) rootView, brandSearchText,
          fastScroller, recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
