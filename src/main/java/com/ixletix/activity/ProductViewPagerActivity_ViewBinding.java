/*
 * Binds a ProductViewPagerActivity's views with ButterKnife. The constructor finds the views in
 * the source view and writes them into the activity's fields, and unbind sets those fields back to
 * null. The pager is required, and the zoom image may be absent.
 */
package com.ixletix.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixletix.R;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

public class ProductViewPagerActivity_ViewBinding implements Unbinder {
  private ProductViewPagerActivity target;

  @UiThread
  public ProductViewPagerActivity_ViewBinding(ProductViewPagerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ProductViewPagerActivity_ViewBinding(ProductViewPagerActivity target, View source) {
    this.target = target;

    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    // Stays null rather than failing when the layout has no view with this id.
    target.zoomImage = Utils.findOptionalViewAsType(source, R.id.zoomImage, "field 'zoomImage'", ImageViewTouch.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProductViewPagerActivity target = this.target;
    // A second call to unbind fails here, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.zoomImage = null;
  }
}
