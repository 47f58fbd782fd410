/*
 * Binds the search bar from the inflated layout into the fragment's search field. reset nulls that
 * field again, so inject must run before the field is used.
 */
package com.ixletix.fragment;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.ixletix.R;

public class KeywordsFilterFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final KeywordsFilterFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.searchBar, "field 'search'");
    target.search = (EditText) view;
  }

  public static void reset(KeywordsFilterFragment target) {
    target.search = null;
  }
}
