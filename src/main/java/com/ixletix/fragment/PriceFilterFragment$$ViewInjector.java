/*
 * Binds the price list, progress bar and empty-state text into PriceFilterFragment, and routes
 * list item clicks to its onPriceItemClicked. reset nulls the three view fields again.
 */
package com.ixletix.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.ixletix.R;
import com.ixletix.widget.RoboFontTextView;

public class PriceFilterFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final PriceFilterFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listView, "field 'listView' and method 'onPriceItemClicked'");
    target.listView = (ListView) view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override public void onItemClick(
        AdapterView<?> p0,
        View p1,
        int p2,
        long p3
      ) {
        // Only the clicked position is forwarded, so the fragment indexes its own price list with
        // it; the view and row id are dropped.
        target.onPriceItemClicked(p2);
      }
    });
    view = finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
    target.progressBar = (ProgressBar) view;
    view = finder.findRequiredView(source, R.id.no_filters, "field 'no_filters'");
    target.no_filters = (RoboFontTextView) view;
  }

  /**
   * reset clears only the fragment's references and leaves the click listener set on the list
   * view.
   */
  public static void reset(PriceFilterFragment target) {
    target.listView = null;
    target.progressBar = null;
    target.no_filters = null;
  }
}
