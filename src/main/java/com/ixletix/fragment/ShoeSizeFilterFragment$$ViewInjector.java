/*
 * Looks up the size list, progress bar and "no filters" text in the given source and assigns them
 * to the shoe-size fragment's fields, failing with the quoted field name if an id is missing.
 * reset clears all three fields.
 */
package com.ixletix.fragment;

import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.ixletix.R;
import com.ixletix.widget.RoboFontTextView;

public class ShoeSizeFilterFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ShoeSizeFilterFragment target, Object source) {
    View view;
    // The list view is bound from the size id, so the message names the field rather than the id.
    view = finder.findRequiredView(source, R.id.size, "field 'listView'");
    target.listView = (ListView) view;
    view = finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
    target.progressBar = (ProgressBar) view;
    view = finder.findRequiredView(source, R.id.no_filters, "field 'no_filters'");
    target.no_filters = (RoboFontTextView) view;
  }

  public static void reset(ShoeSizeFilterFragment target) {
    target.listView = null;
    target.progressBar = null;
    target.no_filters = null;
  }
}
