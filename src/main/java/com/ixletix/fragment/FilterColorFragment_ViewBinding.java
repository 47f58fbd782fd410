/*
 * Looks up FilterColorFragment's list, empty-state text and progress bar in the root view and
 * stores them in the fragment's fields. It also forwards each list tap's position to
 * listViewItemClicked. The layout must already be inflated, since a missing id makes the lookup
 * throw. unbind undoes all of this once.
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

/**
 * Binds FilterColorFragment's views and its list item clicks.
 */
public class FilterColorFragment_ViewBinding implements Unbinder {
  private FilterColorFragment target;
  /**
   * Kept so that unbind can take the click listener off the same view after the fragment's field
   * has been nulled.
   */
  private View listViewView;

  public FilterColorFragment_ViewBinding(final FilterColorFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.listView, "field 'listView' and method 'listViewItemClicked'");
    target.listView = Utils.castView(view, R.id.listView, "field 'listView'", ListView.class);
    listViewView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        target.listViewItemClicked(p2);
      }
    });
    target.no_filters = Utils.findRequiredViewAsType(source, R.id.no_filters, "field 'no_filters'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    FilterColorFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind fail the null check above instead of clearing
    // views twice.
    this.target = null;

    target.listView = null;
    target.no_filters = null;
    target.progressBar = null;
    ((AdapterView<?>) listViewView).setOnItemClickListener(null);
    listViewView = null;
  }
}
