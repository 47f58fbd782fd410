/*
 * Generated ButterKnife binding for the holder's title: the constructor finds the required view
 * with id square in the row and casts it to TextView, and unbind clears both that field and its
 * own target reference.
 */
package com.ixletix.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixletix.R;

public class TopCategoryListRecyclerAdapter$ViewHolder_ViewBinding implements Unbinder {
  private TopCategoryListRecyclerAdapter.ViewHolder target;

  public TopCategoryListRecyclerAdapter$ViewHolder_ViewBinding(
      TopCategoryListRecyclerAdapter.ViewHolder target, View source) {
    this.target = target;

    target.titleText = Utils.findRequiredViewAsType(source, R.id.square, "field 'titleText'", TextView.class);
  }

  @Override
  public void unbind() {
    TopCategoryListRecyclerAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleText = null;
  }
}
