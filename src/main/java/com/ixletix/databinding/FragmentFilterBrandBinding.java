/*
 * Binds the fragment_filter_brand layout: a ConstraintLayout root with the brand_search_text
 * EditText, a FastScroller from com.ixletix.widget and a RecyclerView. inflate creates the tree
 * and passes it to bind. bind finds the three children by ID in the order search text, scroller,
 * list, and throws naming the first one that is absent.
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

public final class FragmentFilterBrandBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EditText brandSearchText;

  /**
   * A widget class from the app's own package; the generic return type of findChildViewById lets
   * it be looked up like any platform view.
   */
  @NonNull
  public final FastScroller fastScroller;

  @NonNull
  public final RecyclerView recyclerView;

  private FragmentFilterBrandBinding(@NonNull ConstraintLayout rootView,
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
  public static FragmentFilterBrandBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFilterBrandBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the view is added only below; attachToParent true requires a non-null
    // parent, or addView throws.
    View root = inflater.inflate(R.layout.fragment_filter_brand, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * All three views are required. For example, a layout without fast_scroller fails after
   * brand_search_text is found, and recycler_view is never searched.
   */
  @NonNull
  public static FragmentFilterBrandBinding bind(@NonNull View rootView) {
    // On a missing view, id holds its resource ID for the error below.
    int id;
    missingId: {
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

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // The cast needs a ConstraintLayout root; any other type throws ClassCastException instead
      // of the missing-view error.
      return new FragmentFilterBrandBinding((ConstraintLayout) rootView, brandSearchText,
          fastScroller, recyclerView);
    }
    // id holds whichever lookup broke out, so the message names that ID's resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
