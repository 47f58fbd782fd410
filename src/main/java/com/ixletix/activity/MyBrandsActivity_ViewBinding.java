package com.ixletix.activity;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.ixletix.R;
import com.ixletix.widget.CustomViewPager;

/**
 * Looks up MyBrandsActivity's toolbar, progress layout, tab layout and CustomViewPager and assigns
 * them to its fields. Unbind nulls the fields and throws if called twice.
 */
public class MyBrandsActivity_ViewBinding implements Unbinder {
  private MyBrandsActivity target;

  @UiThread
  public MyBrandsActivity_ViewBinding(MyBrandsActivity target) {
    // Searches from the window's decor view, so the content view must be set before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyBrandsActivity_ViewBinding(MyBrandsActivity target, View source) {
    this.target = target;

    // Required lookups throw when an id is absent or the view has another class, and the message
    // names the field.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'mProgressBar'", LinearLayout.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.sliding_tabs, "field 'mTabLayout'", TabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPager'", CustomViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyBrandsActivity target = this.target;
    // The first unbind clears target, which makes later calls fail here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mProgressBar = null;
    target.mTabLayout = null;
    target.mViewPager = null;
  }
}
