/*
 * Binds the four view fields of a SearchResultRecyclerAdapter ViewHolder by id from a given view.
 * Unbind clears them along with the holder reference, and only one unbind is allowed for each
 * binding.
 */
package com.ixletix.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixletix.R;

public class SearchResultRecyclerAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SearchResultRecyclerAdapter.ViewHolder target;

  @UiThread
  public SearchResultRecyclerAdapter$ViewHolder_ViewBinding(
      SearchResultRecyclerAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, when an id is missing or the view has another type, so
    // the search_result layout must hold all four ids.
    target.query = Utils.findRequiredViewAsType(source, R.id.query, "field 'query'", TextView.class);
    target.filters = Utils.findRequiredViewAsType(source, R.id.filters, "field 'filters'", TextView.class);
    target.searchIcon = Utils.findRequiredViewAsType(source, R.id.searchIcon, "field 'searchIcon'", ImageView.class);
    target.searchCompletion = Utils.findRequiredViewAsType(source, R.id.searchCompletion, "field 'searchCompletion'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchResultRecyclerAdapter.ViewHolder target = this.target;
    // The held reference also serves as the bound flag, so a repeated unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.query = null;
    target.filters = null;
    target.searchIcon = null;
    target.searchCompletion = null;
  }
}
