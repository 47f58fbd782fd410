/*
 * Finds FilterOptionsFragment's required list view in the root view and stores it in the
 * fragment's listView field; unbind nulls the field and the saved target, so a second call throws.
 */
package com.ixletix.fragment;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixletix.R;

/**
 * Binds FilterOptionsFragment's views.
 */
public class FilterOptionsFragment_ViewBinding implements Unbinder {
  private FilterOptionsFragment target;

  public FilterOptionsFragment_ViewBinding(final FilterOptionsFragment target, View source) {
    this.target = target;

    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ListView.class);
  }

  @Override
  public void unbind() {
    FilterOptionsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
  }
}
