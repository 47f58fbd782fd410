/*
 * Binds three views from the inflated source, looked up by id, into the fragment's list, progress
 * bar and empty-message fields. ButterKnife fails with the given field description if any of them
 * is missing. reset nulls the same three fields.
 */
package com.ixletix.fragment;

import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.ixletix.R;
import com.ixletix.widget.RoboFontTextView;

public class DiscountFilterFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.ixletix.fragment.DiscountFilterFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.deals, "field 'listView'");
    target.listView = (ListView) view;
    view = finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
    target.progressBar = (ProgressBar) view;
    view = finder.findRequiredView(source, R.id.no_filters, "field 'no_filters'");
    target.no_filters = (RoboFontTextView) view;
  }

  /**
   * Drops the view references so the fragment does not keep detached views alive.
   */
  public static void reset(com.ixletix.fragment.DiscountFilterFragment target) {
    target.listView = null;
    target.progressBar = null;
    target.no_filters = null;
  }
}
