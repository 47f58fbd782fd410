/*
 * Binds the views of ProductGridActivity's layout to its fields and connects their listeners back
 * to the activity. inject looks up every view in source through the ButterKnife Finder and casts
 * it to the field's type. The required lookups use findRequiredView, whose description string
 * names the field and method that need the view. The optional lookups use findOptionalView and may
 * leave their fields null. reset nulls every field again.
 */
package com.ixletix;

import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ixletix.widget.HeaderGridView;
import com.ixletix.widget.RoboFontCheckBox;
import com.ixletix.widget.RoboFontTextView;
import com.slidinglayer.SlidingLayer;

public class ProductGridActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.ixletix.ProductGridActivity target, Object source) {
    View view;
    // The grid is both stored and given an item click listener that forwards all four arguments
    // unchanged to target.onItemClick.
    view = finder.findRequiredView(source, R.id.gridView, "field 'gridView' and method 'onItemClick'");
    target.gridView = (HeaderGridView) view;
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override public void onItemClick(
          AdapterView<?> p0,
          View p1,
          int p2,
          long p3
        ) {
          target.onItemClick(p0, p1, p2, p3);
        }
      });
    view = finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
    target.progressBar = (ProgressBar) view;
    view = finder.findRequiredView(source, R.id.sortFilter, "field 'sortFilter'");
    target.sortFilter = (RoboFontCheckBox) view;
    view = finder.findRequiredView(source, R.id.refineText, "field 'refineText'");
    target.refineText = (RoboFontCheckBox) view;
    view = finder.findRequiredView(source, R.id.zeroProduct, "field 'zeroProduct'");
    target.zeroProduct = (RoboFontTextView) view;
    view = finder.findRequiredView(source, R.id.slidingLayer, "field 'slidingLayer'");
    target.slidingLayer = (SlidingLayer) view;
    view = finder.findRequiredView(source, R.id.navigation_drawer, "field 'mDrawerList'");
    target.mDrawerList = (ListView) view;
    view = finder.findRequiredView(source, R.id.drawer_layout, "field 'mDrawerLayout'");
    target.mDrawerLayout = (DrawerLayout) view;
    // Views from here on may be absent from the layout, so their fields can be null and the
    // activity has to check them before use.
    view = finder.findOptionalView(source, R.id.refineSlidingLayer);
    target.refineSlidingLayer = (SlidingLayer) view;
    view = finder.findOptionalView(source, R.id.clearFilters);
    target.clearFilters = (RoboFontCheckBox) view;
    // The click listener is attached only when clearFilters exists; DebouncingOnClickListener
    // calls doClick, which routes the click to onClearFilterClicked.
    if (view != null) {
      view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override public void doClick(
            android.view.View p0
          ) {
            target.onClearFilterClicked();
          }
        });
    }
    view = finder.findOptionalView(source, R.id.productCount);
    target.productCount = (RoboFontTextView) view;
  }

  /**
   * Clears all eleven view fields that inject sets, both the required and the optional ones, so
   * the activity holds no views after reset.
   */
  public static void reset(com.ixletix.ProductGridActivity target) {
    target.gridView = null;
    target.progressBar = null;
    target.sortFilter = null;
    target.refineText = null;
    target.zeroProduct = null;
    target.slidingLayer = null;
    target.mDrawerList = null;
    target.mDrawerLayout = null;
    target.refineSlidingLayer = null;
    target.clearFilters = null;
    target.productCount = null;
  }
}
