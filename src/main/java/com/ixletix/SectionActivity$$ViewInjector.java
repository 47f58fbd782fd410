/*
 * Binds the two drawer views of SectionActivity: inject looks up each required view by id through
 * the ButterKnife finder and casts it into the activity's fields, and reset sets both fields back
 * to null.
 */
package com.ixletix;

import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

public class SectionActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final SectionActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.drawer_layout, "field 'mDrawerLayout'");
    target.mDrawerLayout = (DrawerLayout) view;
    view = finder.findRequiredView(source, R.id.left_drawer, "field 'mDrawerList'");
    target.mDrawerList = (ListView) view;
  }

  public static void reset(SectionActivity target) {
    target.mDrawerLayout = null;
    target.mDrawerList = null;
  }
}
