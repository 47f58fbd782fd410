/*
 * Binds the fragment_favorites_grid_tab layout: a RelativeLayout root, which also serves as
 * bottomView, holding a FrameLayout, a badge text, a FloatingActionButton, a RecyclerView, a
 * SwipeRefreshLayout and the zeroProduct text. inflate creates the tree and hands it to bind. bind
 * resolves six children by ID in a fixed order and fails on the first one that is absent. Two
 * fields, rootView and bottomView, end up holding the same object.
 */
package com.ixletix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.ixletix.R;

public final class FragmentFavoritesGridTabBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout attachmentLayout;

  @NonNull
  public final TextView badgeView;

  /**
   * Holds the same RelativeLayout as rootView, so a change made through either one affects the
   * root.
   */
  @NonNull
  public final RelativeLayout bottomView;

  @NonNull
  public final FloatingActionButton filterFab;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public final TextView zeroProduct;

  /**
   * Private, so instances come only from bind; bottomView arrives here as the same reference as
   * rootView.
   */
  private FragmentFavoritesGridTabBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout attachmentLayout, @NonNull TextView badgeView,
      @NonNull RelativeLayout bottomView, @NonNull FloatingActionButton filterFab,
      @NonNull RecyclerView recyclerView, @NonNull SwipeRefreshLayout swipeRefreshLayout,
      @NonNull TextView zeroProduct) {
    this.rootView = rootView;
    this.attachmentLayout = attachmentLayout;
    this.badgeView = badgeView;
    this.bottomView = bottomView;
    this.filterFab = filterFab;
    this.recyclerView = recyclerView;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.zeroProduct = zeroProduct;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFavoritesGridTabBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFavoritesGridTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so that adding the view stays with the step below; attachToParent true
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_favorites_grid_tab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The lookup order decides which ID is reported. If filterFab and zeroProduct are both absent,
   * the error names filterFab, since the block exits there before zeroProduct is searched.
   */
  @NonNull
  public static FragmentFavoritesGridTabBinding bind(@NonNull View rootView) {
    // On a missing view, id holds its resource ID for the error below.
    int id;
    missingId: {
      id = R.id.attachment_layout;
      FrameLayout attachmentLayout = ViewBindings.findChildViewById(rootView, id);
      if (attachmentLayout == null) {
        break missingId;
      }

      id = R.id.badgeView;
      TextView badgeView = ViewBindings.findChildViewById(rootView, id);
      if (badgeView == null) {
        break missingId;
      }

      // No lookup here: the root is reused, so this step cannot break out, and id still holds
      // R.id.badgeView until the next assignment.
      RelativeLayout bottomView = (RelativeLayout) rootView;

      id = R.id.filterFab;
      FloatingActionButton filterFab = ViewBindings.findChildViewById(rootView, id);
      if (filterFab == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.swipeRefreshLayout;
      SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      id = R.id.zeroProduct;
      TextView zeroProduct = ViewBindings.findChildViewById(rootView, id);
      if (zeroProduct == null) {
        break missingId;
      }

      // Casting the root a second time gives the same object as bottomView; a root of any other
      // type would already have thrown at the earlier cast.
      return new FragmentFavoritesGridTabBinding((RelativeLayout) rootView, attachmentLayout,
          badgeView, bottomView, filterFab, recyclerView, swipeRefreshLayout, zeroProduct);
    }
    // The resource name of the failing ID makes the message point at the exact child that is
    // missing from the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
