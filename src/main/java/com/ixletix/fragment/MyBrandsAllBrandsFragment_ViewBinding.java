/*
 * ButterKnife binding for MyBrandsAllBrandsFragment. The constructor finds the list RecyclerView
 * and the FastScroller in the inflated view and assigns them to the fragment's fields, failing if
 * either is missing or of the wrong type. unbind clears both fields.
 */
package com.ixletix.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixletix.R;
import com.ixletix.widget.FastScroller;

public class MyBrandsAllBrandsFragment_ViewBinding implements Unbinder {
  private MyBrandsAllBrandsFragment target;

  public MyBrandsAllBrandsFragment_ViewBinding(MyBrandsAllBrandsFragment target, View source) {
    this.target = target;

    target.allBrandsRecyclerView = Utils.findRequiredViewAsType(source, R.id.listRecyclerView, "field 'allBrandsRecyclerView'", RecyclerView.class);
    target.fastScroller = Utils.findRequiredViewAsType(source, R.id.fastScroller, "field 'fastScroller'", FastScroller.class);
  }

  @Override
  public void unbind() {
    MyBrandsAllBrandsFragment target = this.target;
    // A second unbind throws because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.allBrandsRecyclerView = null;
    target.fastScroller = null;
  }
}
