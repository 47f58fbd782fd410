/*
 * Binds the views of a favorites-list-items layout to a FavoritesListItemsFragment's fields and
 * sends taps on the clearFilters view to the fragment's onClearFilterClicked. The constructor
 * looks up each view in the source hierarchy. Required views throw if they are absent, and
 * optional ones are left null. It also keeps the clicked view so that unbind can detach its
 * listener. unbind then nulls every bound field and removes that listener, so the fragment stops
 * holding the old views.
 */
package com.ixletix.fragment;

import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixletix.R;
import com.slidinglayer.SlidingLayer;

public class FavoritesListItemsFragment_ViewBinding implements Unbinder {
  private FavoritesListItemsFragment target;

  /**
   * Set only when clearFilters was found, so unbind removes the click listener only when one was
   * actually attached.
   */
  private View view7f0a00e8;

  public FavoritesListItemsFragment_ViewBinding(final FavoritesListItemsFragment target,
                                                View source) {
    this.target = target;

    target.refineText = Utils.<CheckBox>findRequiredViewAsType(source, R.id.refineText, "field 'refineText'", CheckBox.class);
    target.gridView = Utils.<GridView>findRequiredViewAsType(source, R.id.gridView, "field 'gridView'", GridView.class);
    target.gridview_swipe_refresh_layout = Utils.<SwipeRefreshLayout>findRequiredViewAsType(source, R.id.gridview_swipe_refresh_layout, "field 'gridview_swipe_refresh_layout'", SwipeRefreshLayout.class);
    target.refineSlidingLayer = Utils.findOptionalViewAsType(source, R.id.refineSlidingLayer, "field 'refineSlidingLayer'", SlidingLayer.class);
    // clearFilters is looked up with no required check, so a layout without it leaves the field
    // null and attaches no click handler.
    View view = source.findViewById(R.id.clearFilters);
    target.clearFilters = Utils.castView(view, R.id.clearFilters, "field 'clearFilters'", CheckBox.class);
    if (view != null) {
      view7f0a00e8 = view;
      // The debouncing listener drops a tap that follows another too closely, so rapid taps do not
      // run onClearFilterClicked twice.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClearFilterClicked();
        }
      });
    }
    target.productCount = Utils.findOptionalViewAsType(source, R.id.productCount, "field 'productCount'", TextView.class);
  }

  @Override
  public void unbind() {
    FavoritesListItemsFragment target = this.target;
    // The first unbind clears target, so any later call fails here instead of nulling fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refineText = null;
    target.gridView = null;
    target.gridview_swipe_refresh_layout = null;
    target.refineSlidingLayer = null;
    target.clearFilters = null;
    target.productCount = null;

    if (view7f0a00e8 != null) {
      view7f0a00e8.setOnClickListener(null);
      view7f0a00e8 = null;
    }
  }
}
