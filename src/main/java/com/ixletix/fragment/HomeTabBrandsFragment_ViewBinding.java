/*
 * Finds recycler_view in the given root and stores it in the target's mRecyclerView, failing if it
 * is absent; unbind clears the field, and a second unbind throws IllegalStateException.
 */
package com.ixletix.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixletix.R;

public class HomeTabBrandsFragment_ViewBinding implements Unbinder {
  private HomeTabBrandsFragment target;

  public HomeTabBrandsFragment_ViewBinding(HomeTabBrandsFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    HomeTabBrandsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
