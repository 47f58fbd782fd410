/*
 * Binds the favorite list layout, whose FractionTranslateRelativeLayout root holds a RecyclerView
 * and a SwipeRefreshLayout, both required. inflate creates the view tree without attaching it,
 * adds it to the parent if asked, and hands the root to bind. bind looks up each child by id and
 * throws a NullPointerException naming the first missing one, before any binding object exists.
 */
package com.ixletix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixletix.R;
import com.ixletix.widget.FractionTranslateRelativeLayout;

public final class FragmentFavoriteListBinding implements ViewBinding {
  @NonNull
  private final FractionTranslateRelativeLayout rootView;

  @NonNull
  public final RecyclerView favoriteListView;

  @NonNull
  public final SwipeRefreshLayout gridviewSwipeRefreshLayout;

  private FragmentFavoriteListBinding(@NonNull FractionTranslateRelativeLayout rootView,
      @NonNull RecyclerView favoriteListView,
      @NonNull SwipeRefreshLayout gridviewSwipeRefreshLayout) {
    this.rootView = rootView;
    this.favoriteListView = favoriteListView;
    this.gridviewSwipeRefreshLayout = gridviewSwipeRefreshLayout;
  }

  @Override
  @NonNull
  public FractionTranslateRelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFavoriteListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFavoriteListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the returned view as the layout's root rather than
    // parent, which bind depends on; parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_favorite_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFavoriteListBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in order, so if both children are missing, the error names favoriteListView's
    // id, the first one checked.
    missingId: {
      id = R.id.favoriteListView;
      RecyclerView favoriteListView = ViewBindings.findChildViewById(rootView, id);
      if (favoriteListView == null) {
        break missingId;
      }

      id = R.id.gridview_swipe_refresh_layout;
      SwipeRefreshLayout gridviewSwipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (gridviewSwipeRefreshLayout == null) {
        break missingId;
      }

      // The root is cast only after both children are found, so a missing child is reported before
      // a wrong root type would be.
      return new FragmentFavoriteListBinding((FractionTranslateRelativeLayout) rootView,
          favoriteListView, gridviewSwipeRefreshLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
