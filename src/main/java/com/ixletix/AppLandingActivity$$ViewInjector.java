/*
 * Binds the three views AppLandingActivity needs from its layout. inject looks up the drawer
 * layout, the drawer list and the progress container by resource id through the given finder and
 * casts each into its field, and reset sets the same three fields back to null.
 */
package com.ixletix;

import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.ButterKnife;

public class AppLandingActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.ixletix.AppLandingActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.drawer_layout, "field 'mDrawerLayout'");
    target.mDrawerLayout = (DrawerLayout) view;
    view = finder.findRequiredView(source, R.id.left_drawer, "field 'mDrawerList'");
    target.mDrawerList = (ListView) view;
    view = finder.findRequiredView(source, R.id.progressBar, "field 'mProgressBar'");
    target.mProgressBar = (LinearLayout) view;
  }

  public static void reset(com.ixletix.AppLandingActivity target) {
    target.mDrawerLayout = null;
    target.mDrawerList = null;
    target.mProgressBar = null;
  }
}
