/*
 * Connects a FilterCategoryFragment to its view tree. The list found under categoryListView fills
 * the listView field and forwards clicked positions to onItemClick, and a progress bar fills
 * progressBar. unbind clears both fields and the listener, and throws if called a second time.
 */
package com.ixletix.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixletix.R;

/**
 * Binds FilterCategoryFragment's views and its list item clicks.
 */
public class FilterCategoryFragment_ViewBinding implements Unbinder {
  private FilterCategoryFragment target;
  private View listViewView;

  public FilterCategoryFragment_ViewBinding(final FilterCategoryFragment target, View source) {
    this.target = target;

    View view;
    // The layout id categoryListView differs from the field name listView, so the description
    // string names the field.
    view = Utils.findRequiredView(source, R.id.categoryListView, "field 'listView' and method 'onItemClick'");
    target.listView = Utils.castView(view, R.id.categoryListView, "field 'listView'", ListView.class);
    listViewView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        target.onItemClick(p2);
      }
    });
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    FilterCategoryFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
    target.progressBar = null;
    ((AdapterView<?>) listViewView).setOnItemClickListener(null);
    listViewView = null;
  }
}
