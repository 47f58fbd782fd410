/*
 * Wires a FavoriteListAdapter.ViewHolder's four view fields to views found by id inside the given
 * row view, and clears those fields again on unbind.
 */
package com.ixletix.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.R;
import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixletix.widget.FractionTranslateRelativeLayout;

public class FavoriteListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private FavoriteListAdapter.ViewHolder target;

  public FavoriteListAdapter$ViewHolder_ViewBinding(FavoriteListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type; the quoted
    // text names the field in that error.
    target.listName = Utils.findRequiredViewAsType(source, R.id.title, "field 'listName'", TextView.class);
    target.count = Utils.findRequiredViewAsType(source, com.ixletix.R.id.count, "field 'count'", TextView.class);
    target.listPic = Utils.findRequiredViewAsType(source, com.ixletix.R.id.imageView, "field 'listPic'", ImageView.class);
    target.container = Utils.findRequiredViewAsType(source, com.ixletix.R.id.container, "field 'container'", FractionTranslateRelativeLayout.class);
  }

  @Override
  public void unbind() {
    FavoriteListAdapter.ViewHolder target = this.target;
    // A second unbind finds target already null and throws, so each binding can be released only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listName = null;
    target.count = null;
    target.listPic = null;
    target.container = null;
  }
}
