/*
 * Wires FilterStoreFragment to its layout: two lists, an empty-state text, a progress bar and a
 * search field are found in the root view and stored in the fragment's fields. Taps on the main
 * list go to onStoreItemClicked and taps on the search list go to onSearchBrandItemClicked, each
 * with only the row position. Both list views are also kept here so that unbind can take their
 * listeners off after the fragment's fields are nulled. unbind works once and throws on any later
 * call.
 */
package com.ixletix.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixletix.R;
import com.ixletix.widget.GeneralEditText;
import com.ixletix.widget.StickyListView;

/**
 * Binds FilterStoreFragment's views and its list item clicks.
 */
public class FilterStoreFragment_ViewBinding implements Unbinder {
  private FilterStoreFragment target;
  private View listViewView;
  private View searchListViewView;

  public FilterStoreFragment_ViewBinding(final FilterStoreFragment target, View source) {
    this.target = target;

    // Reused for both lists; each list's view is saved in its own field before this variable is
    // overwritten.
    View view;
    view = Utils.findRequiredView(source, R.id.listView, "field 'listView' and method 'onStoreItemClicked'");
    target.listView = Utils.castView(view, R.id.listView, "field 'listView'", StickyListView.class);
    listViewView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        target.onStoreItemClicked(p2);
      }
    });
    view = Utils.findRequiredView(source, R.id.searchListView, "field 'searchListView' and method 'onSearchBrandItemClicked'");
    target.searchListView = Utils.castView(view, R.id.searchListView, "field 'searchListView'", ListView.class);
    searchListViewView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        target.onSearchBrandItemClicked(p2);
      }
    });
    target.no_filters = Utils.findRequiredViewAsType(source, R.id.no_filters, "field 'no_filters'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.searchBar = Utils.findRequiredViewAsType(source, R.id.searchBar, "field 'searchBar'", GeneralEditText.class);
  }

  @Override
  public void unbind() {
    FilterStoreFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first lets the check above catch a repeated unbind.
    this.target = null;

    target.listView = null;
    target.searchListView = null;
    target.no_filters = null;
    target.progressBar = null;
    target.searchBar = null;
    ((AdapterView<?>) listViewView).setOnItemClickListener(null);
    listViewView = null;
    ((AdapterView<?>) searchListViewView).setOnItemClickListener(null);
    searchListViewView = null;
  }
}
