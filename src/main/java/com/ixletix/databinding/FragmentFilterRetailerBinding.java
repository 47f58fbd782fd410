/*
 * Binds the fragment_filter_retailer layout: a ConstraintLayout root with a FastScroller from
 * com.ixletix.widget, a RecyclerView and the retailer_search_text EditText. inflate creates the
 * tree and passes it to bind. bind finds the three children by ID and throws naming the first one
 * absent.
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

public final class FragmentFilterRetailerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A widget class from the app's own package, found by ID like the platform views.
   */
  @NonNull
  public final FastScroller fastScroller;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final EditText retailerSearchText;

  private FragmentFilterRetailerBinding(@NonNull ConstraintLayout rootView,
      @NonNull FastScroller fastScroller, @NonNull RecyclerView recyclerView,
      @NonNull EditText retailerSearchText) {
    this.rootView = rootView;
    this.fastScroller = fastScroller;
    this.recyclerView = recyclerView;
    this.retailerSearchText = retailerSearchText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFilterRetailerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFilterRetailerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so that adding the view happens below only on request; attachToParent true
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_filter_retailer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up fast_scroller, recycler_view, then retailer_search_text, the reverse of the
   * search-text-first order in FragmentFilterBrandBinding. So if the search text and the scroller
   * are both absent, this class reports fast_scroller.
   */
  @NonNull
  public static FragmentFilterRetailerBinding bind(@NonNull View rootView) {
    // On a missing view, id holds its resource ID for the error below.
    int id;
    missingId: {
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

      id = R.id.retailer_search_text;
      EditText retailerSearchText = ViewBindings.findChildViewById(rootView, id);
      if (retailerSearchText == null) {
        break missingId;
      }

      // The cast needs a ConstraintLayout root; any other root type throws ClassCastException.
      return new FragmentFilterRetailerBinding((ConstraintLayout) rootView, fastScroller,
          recyclerView, retailerSearchText);
    }
    // Builds the message from the full resource name of the first ID that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
