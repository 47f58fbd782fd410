/*
 * Finds the required view pager and zoomable image in the source and assigns them to the target
 * activity. ButterKnife's findRequiredView throws if either id is missing. reset nulls both
 * fields.
 */
package com.ixletix;

import android.view.View;

import butterknife.ButterKnife;

import com.ixletix.widget.CustomViewPager;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

public class ProductViewPagerActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.ixletix.ProductViewPagerActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.viewPager, "field 'viewPager'");
    target.viewPager = (CustomViewPager) view;
    view = finder.findRequiredView(source, R.id.zoomImage, "field 'zoomImage'");
    target.zoomImage = (ImageViewTouch) view;
  }

  public static void reset(com.ixletix.ProductViewPagerActivity target) {
    target.viewPager = null;
    target.zoomImage = null;
  }
}
