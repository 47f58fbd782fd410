/*
 * Binds the views of a FavoriteFragment from a layout source through the ButterKnife finder, and
 * unbinds them again. refineText and gridView are looked up as required views, so the finder
 * reports them by field name when they are missing. The other views are optional and may be left
 * null.
 */
package com.ixletix.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.ixletix.R;
import com.ixletix.widget.RoboFontCheckBox;
import com.ixletix.widget.RoboFontTextView;
import com.slidinglayer.SlidingLayer;

public class FavoriteFragment$$ViewInjector
{
  public static void inject(ButterKnife.Finder finder, final FavoriteFragment target, Object source)
  {
    View view;
    view = finder.findRequiredView(source, R.id.refineText, "field 'refineText'");
    target.refineText = ((RoboFontCheckBox)view);
    view = finder.findRequiredView(source, R.id.gridView, "field 'gridView'");
    target.gridView = ((PullToRefreshGridView)view);
    view = finder.findOptionalView(source, R.id.refineSlidingLayer);
    target.refineSlidingLayer = ((SlidingLayer)view);
    view = finder.findOptionalView(source, R.id.clearFilters);
    target.clearFilters = ((RoboFontCheckBox)view);
    // The debounced click handler is attached only when the optional clearFilters view exists, so
    // layouts without it get no listener.
    if (view != null)
    {
      view.setOnClickListener(new DebouncingOnClickListener()
      {
        @Override
        public void doClick(View p0)
        {
          target.onClearFilterClicked();
        }


      });

    }
    target.productCount = ((RoboFontTextView)finder.findOptionalView(source, R.id.productCount));
  }

  /**
   * Nulls every bound field so the fragment drops its view references.
   */
  public static void reset(FavoriteFragment target)
  {
    target.refineText = null;
    target.gridView = null;
    target.refineSlidingLayer = null;
    target.clearFilters = null;
    target.productCount = null;
  }
}
