/*
 * Fills a BrowseCategoryFragment's progressBar and listRecyclerView fields from a view tree when
 * constructed, and sets them back to null in unbind. The target is held only until unbind.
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

public class BrowseCategoryFragment_ViewBinding implements Unbinder {
  private BrowseCategoryFragment target;

  @UiThread
  public BrowseCategoryFragment_ViewBinding(BrowseCategoryFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException, with the quoted description, if the id
    // is absent or the view is not of the requested type.
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.listRecyclerView = Utils.findRequiredViewAsType(source, R.id.listRecyclerView, "field 'listRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BrowseCategoryFragment target = this.target;
    // unbind works once. The target reference is dropped first, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressBar = null;
    target.listRecyclerView = null;
  }
}
