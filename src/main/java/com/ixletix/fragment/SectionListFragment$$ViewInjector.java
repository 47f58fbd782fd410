/*
 * Binds the list, progress bar and search field of SectionListFragment from the given source view,
 * and routes list item clicks to the fragment's onItemClick. reset nulls the same three fields so
 * the views can be released.
 */
package com.ixletix.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.ixletix.R;

/**
 * Field and method binding for ButterKnife's annotation processor.
 */
public class SectionListFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.ixletix.fragment.SectionListFragment target, Object source) {
    View view;
    // findRequiredView fails with this description when the id is absent, so the layout must
    // contain all three ids.
    view = finder.findRequiredView(source, R.id.listView, "field 'listView' and method 'onItemClick'");
    target.listView = (android.widget.ListView) view;
    ((android.widget.AdapterView<?>) view).setOnItemClickListener(
      new android.widget.AdapterView.OnItemClickListener() {
        @Override public void onItemClick(
          android.widget.AdapterView<?> p0,
          android.view.View p1,
          int p2,
          long p3
        ) {
          // Only the clicked position is forwarded; the parent view, row view and row id are
          // dropped.
          target.onItemClick(p2);
        }
      });
    view = finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
    target.progressBar = (android.widget.ProgressBar) view;
    view = finder.findRequiredView(source, R.id.searchBar, "field 'searchBar'");
    target.searchBar = (android.widget.EditText) view;
  }

  public static void reset(com.ixletix.fragment.SectionListFragment target) {
    target.listView = null;
    target.progressBar = null;
    target.searchBar = null;
  }
}
