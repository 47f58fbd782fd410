/*
 * Binds the phone fragment's only view, a floating-group expandable list, from the source view,
 * and reset nulls it. The layout must contain R.id.listView, or findRequiredView fails.
 */
package com.ixletix.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.ixletix.R;

/**
 * Field and method binding for ButterKnife's annotation processor.
 */
public class SectionsFragmentPhone$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, com.ixletix.fragment.SectionsFragmentPhone target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
    target.listView = (com.diegocarloslima.fgelv.lib.FloatingGroupExpandableListView) view;
  }

  public static void reset(com.ixletix.fragment.SectionsFragmentPhone target) {
    target.listView = null;
  }
}
