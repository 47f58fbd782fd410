/*
 * Binds the all-brands layout: a RelativeLayout root holding a FastScroller and a RecyclerView,
 * both required. inflate creates the tree detached, attaches it only on request, and passes the
 * root to bind. bind resolves the two children in order and constructs the binding only when both
 * are present.
 */
package com.ixletix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixletix.R;
import com.ixletix.widget.FastScroller;

public final class FragmentMyBrandsAllBrandsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FastScroller fastScroller;

  @NonNull
  public final RecyclerView listRecyclerView;

  private FragmentMyBrandsAllBrandsBinding(@NonNull RelativeLayout rootView,
      @NonNull FastScroller fastScroller, @NonNull RecyclerView listRecyclerView) {
    this.rootView = rootView;
    this.fastScroller = fastScroller;
    this.listRecyclerView = listRecyclerView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMyBrandsAllBrandsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMyBrandsAllBrandsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater returns this layout's root, not parent; parent is
    // still passed so the root gets its layout params from it.
    View root = inflater.inflate(R.layout.fragment_my_brands_all_brands, parent, false);
    // With attachToParent true, parent must be non-null, because addView is called on it without a
    // check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMyBrandsAllBrandsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // If no child carries this id, bind throws with that id's resource name.
      id = R.id.fastScroller;
      FastScroller fastScroller = ViewBindings.findChildViewById(rootView, id);
      if (fastScroller == null) {
        break missingId;
      }

      id = R.id.listRecyclerView;
      RecyclerView listRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (listRecyclerView == null) {
        break missingId;
      }

      // Example: a layout with the RecyclerView but no fastScroller breaks at the first check, so
      // the error names fastScroller and listRecyclerView is never looked up.
      return new FragmentMyBrandsAllBrandsBinding((RelativeLayout) rootView, fastScroller,
          listRecyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
