/*
 * Attaches four required views of a SearchActivity to its fields with ButterKnife and clears them
 * again on unbind. Each lookup throws, naming the field, if the id is missing from the source view
 * or the view has another type.
 */
package com.ixletix.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixletix.R;

public class SearchActivity_ViewBinding implements Unbinder {
  private SearchActivity target;

  @UiThread
  public SearchActivity_ViewBinding(SearchActivity target) {
    // Without an explicit source, the window's decor view is searched, so setContentView must
    // already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchActivity_ViewBinding(SearchActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.recentSearchHeader = Utils.findRequiredViewAsType(source, R.id.recentSearchHeader, "field 'recentSearchHeader'", LinearLayout.class);
    target.clearRecentText = Utils.findRequiredViewAsType(source, R.id.clearRecentText, "field 'clearRecentText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchActivity target = this.target;
    // Guards against a second unbind, which otherwise would pass silently after the fields are
    // already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.recyclerView = null;
    target.recentSearchHeader = null;
    target.clearRecentText = null;
  }
}
