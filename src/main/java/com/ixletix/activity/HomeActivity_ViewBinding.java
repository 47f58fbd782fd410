/*
 * Fills HomeActivity's toolbar, drawer, navigation, bottom bar, tabs, progress, button and badge
 * fields from its layout. It also wires the search fab to openSearch through a debouncing click
 * listener. The fab's view is kept in view7f0900f0 so that unbind can detach that listener. Unbind
 * then nulls every bound field and may run only once.
 */
package com.ixletix.activity;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.ixletix.R;

public class HomeActivity_ViewBinding implements Unbinder {
  private HomeActivity target;

  /**
   * Holds the fab so its click listener can be removed in unbind.
   */
  private View view7f0900f0;

  @UiThread
  public HomeActivity_ViewBinding(HomeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HomeActivity_ViewBinding(final HomeActivity target, View source) {
    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mDrawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'mDrawerLayout'", DrawerLayout.class);
    target.mNavigationView = Utils.findRequiredViewAsType(source, R.id.navigation, "field 'mNavigationView'", NavigationView.class);
    target.bottomBar = Utils.findRequiredViewAsType(source, R.id.bottom_bar, "field 'bottomBar'", BottomNavigationView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'mProgressBar'", LinearLayout.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.sliding_tabs, "field 'mTabLayout'", TabLayout.class);
    target.btnMyBrands = Utils.findRequiredViewAsType(source, R.id.btnMyBrands, "field 'btnMyBrands'", Button.class);
    // One required lookup serves both the searchFab field and the click binding. It throws with
    // this description if the id is missing.
    view = Utils.findRequiredView(source, R.id.fab, "field 'searchFab' and method 'openSearch'");
    target.searchFab = Utils.castView(view, R.id.fab, "field 'searchFab'", FloatingActionButton.class);
    view7f0900f0 = view;
    // The debouncing listener drops a repeat tap that arrives before the previous one is handled,
    // so a double tap does not open search twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openSearch(p0);
      }
    });
    target.badgeView = Utils.findRequiredViewAsType(source, R.id.lblBadgeView, "field 'badgeView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeActivity target = this.target;
    // Guards against a second unbind, since the target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mDrawerLayout = null;
    target.mNavigationView = null;
    target.bottomBar = null;
    target.mProgressBar = null;
    target.mTabLayout = null;
    target.btnMyBrands = null;
    target.searchFab = null;
    target.badgeView = null;

    // Removing the listener drops the anonymous class's reference to the target activity.
    view7f0900f0.setOnClickListener(null);
    view7f0900f0 = null;
  }
}
