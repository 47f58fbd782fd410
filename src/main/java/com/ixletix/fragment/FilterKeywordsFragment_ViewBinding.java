/*
 * Binds FilterKeywordsFragment.search to the view with id search, failing if that view is missing
 * or not an EditText; unbind nulls the field and a second unbind throws IllegalStateException.
 */
package com.ixletix.fragment;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixletix.R;

public class FilterKeywordsFragment_ViewBinding implements Unbinder {
  private FilterKeywordsFragment target;

  public FilterKeywordsFragment_ViewBinding(FilterKeywordsFragment target, View source) {
    this.target = target;

    target.search = Utils.findRequiredViewAsType(source, R.id.search, "field 'search'", EditText.class);
  }

  @Override
  public void unbind() {
    FilterKeywordsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.search = null;
  }
}
