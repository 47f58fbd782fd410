/*
 * Finds the fragment's progress bar, list and fast scroller in the inflated view and assigns them
 * to its fields. unbind nulls those fields again, and a second unbind call throws
 * IllegalStateException.
 */
package com.ixletix.fragment;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixletix.R;
import com.ixletix.widget.FastScroller;

public class BrowseBrandsListFragment_ViewBinding implements Unbinder {
  private BrowseBrandsListFragment target;

  @UiThread
  public BrowseBrandsListFragment_ViewBinding(BrowseBrandsListFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is missing from the layout or has a different type.
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.listRecyclerView = Utils.findRequiredViewAsType(source, R.id.listRecyclerView, "field 'listRecyclerView'", RecyclerView.class);
    target.fastScroller = Utils.findRequiredViewAsType(source, R.id.fastScroller, "field 'fastScroller'", FastScroller.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BrowseBrandsListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressBar = null;
    target.listRecyclerView = null;
    target.fastScroller = null;
  }
}
