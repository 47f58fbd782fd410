/*
 * Connects BrowseStoresListFragment's progress bar, list and fast scroller fields to views found
 * by id in the inflated layout, and unbind sets them back to null.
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

public class BrowseStoresListFragment_ViewBinding implements Unbinder {
  private BrowseStoresListFragment target;

  @UiThread
  public BrowseStoresListFragment_ViewBinding(BrowseStoresListFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from source or the view has a different type, so the
    // layout must contain all three views.
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.listRecyclerView = Utils.findRequiredViewAsType(source, R.id.listRecyclerView, "field 'listRecyclerView'", RecyclerView.class);
    target.fastScroller = Utils.findRequiredViewAsType(source, R.id.fastScroller, "field 'fastScroller'", FastScroller.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BrowseStoresListFragment target = this.target;
    // A second unbind throws IllegalStateException because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressBar = null;
    target.listRecyclerView = null;
    target.fastScroller = null;
  }
}
