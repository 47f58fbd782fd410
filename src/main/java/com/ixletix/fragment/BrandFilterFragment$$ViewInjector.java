/*
 * Binds the views of a BrandFilterFragment to its fields, wires item clicks on its two lists to
 * its handlers, and clears those fields again. inject looks up each required view in the source by
 * id, casts it to the field's declared type and, for the two lists, installs a click listener.
 * reset nulls the same five fields that inject filled.
 */
package com.ixletix.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.ixletix.R;

public class BrandFilterFragment$$ViewInjector {
  public static void inject(final ButterKnife.Finder finder, final com.ixletix.fragment.BrandFilterFragment target, Object source) {
    View view;
    // The description string names both the field and the click handler bound to this id, so a
    // missing view is reported against both.
    view = finder.findRequiredView(source, R.id.listView, "field 'listView' and method 'onBrandItemClicked'");
    target.listView = (com.ixletix.widget.StickyListView) view;
    ((android.widget.AdapterView<?>) view).setOnItemClickListener(
      new android.widget.AdapterView.OnItemClickListener() {
        // Only the clicked position is forwarded; the parent, row view and row id are dropped, so
        // the handler must index its own backing list.
        @Override public void onItemClick(android.widget.AdapterView<?> p0, android.view.View p1, int p2, long p3) {
          target.onBrandItemClicked(p2);
        }
      });
    view = finder.findRequiredView(source, R.id.searchListView, "field 'searchListView' and method 'onSearchBrandItemClicked'");
    target.searchListView = (android.widget.ListView) view;
    ((android.widget.AdapterView<?>) view).setOnItemClickListener(
      new android.widget.AdapterView.OnItemClickListener() {
        @Override public void onItemClick(android.widget.AdapterView<?> p0, android.view.View p1, int p2, long p3) {
          target.onSearchBrandItemClicked(p2);
        }
      });
    view = finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
    target.progressBar = (android.widget.ProgressBar) view;
    view = finder.findRequiredView(source, R.id.searchBar, "field 'searchBar'");
    target.searchBar = (com.ixletix.widget.GeneralEditText) view;
    view = finder.findRequiredView(source, R.id.no_filters, "field 'no_filters'");
    target.no_filters = (com.ixletix.widget.RoboFontTextView) view;
  }

  /**
   * Nulls exactly the fields set in inject, releasing the view references held by the fragment.
   */
  public static void reset(com.ixletix.fragment.BrandFilterFragment target) {
    target.listView = null;
    target.searchListView = null;
    target.progressBar = null;
    target.searchBar = null;
    target.no_filters = null;
  }
}
