/*
 * Binds BrowseSuggestionsRecyclerAdapter.ViewHolder to its row. The constructor finds the view
 * with id browseSuggestionButton in the row, casts it to Button and stores it in the holder.
 * unbind clears that field again.
 */
package com.ixletix.adapter;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixletix.R;

public class BrowseSuggestionsRecyclerAdapter$ViewHolder_ViewBinding implements Unbinder {
  private BrowseSuggestionsRecyclerAdapter.ViewHolder target;

  public BrowseSuggestionsRecyclerAdapter$ViewHolder_ViewBinding(BrowseSuggestionsRecyclerAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.browseSuggestionButton = Utils.findRequiredViewAsType(source, R.id.browseSuggestionButton, "field 'browseSuggestionButton'", Button.class);
  }

  @Override
  public void unbind() {
    BrowseSuggestionsRecyclerAdapter.ViewHolder target = this.target;
    // unbind works once. A second call throws, because target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.browseSuggestionButton = null;
  }
}
