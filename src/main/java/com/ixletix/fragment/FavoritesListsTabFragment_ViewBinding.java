/*
 * Binds the favorite-lists RecyclerView and SwipeRefreshLayout to a FavoritesListsTabFragment's
 * fields, throwing if either view is absent, and nulls both fields in unbind.
 */
package com.ixletix.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixletix.R;

public class FavoritesListsTabFragment_ViewBinding implements Unbinder {
  private FavoritesListsTabFragment target;

  public FavoritesListsTabFragment_ViewBinding(FavoritesListsTabFragment target, View source) {
    this.target = target;

    target.listView = Utils.<RecyclerView>findRequiredViewAsType(source, R.id.favoriteListView, "field 'listView'", RecyclerView.class);
    target.gridview_swipe_refresh_layout = Utils.<SwipeRefreshLayout>findRequiredViewAsType(source, R.id.gridview_swipe_refresh_layout, "field 'gridview_swipe_refresh_layout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    FavoritesListsTabFragment target = this.target;
    // The first unbind clears target, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
    target.gridview_swipe_refresh_layout = null;
  }
}
