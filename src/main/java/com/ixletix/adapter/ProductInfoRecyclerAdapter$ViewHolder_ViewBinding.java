/*
 * Connects the four views of a related or recently viewed product strip to
 * ProductInfoRecyclerAdapter.ViewHolder. The constructor resolves each view by layout id and fails
 * if one is missing or of the wrong type; unbind nulls them once. The field names differ from the
 * ids; for example, titleText comes from brandTitle.
 */
package com.ixletix.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixletix.R;

public class ProductInfoRecyclerAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ProductInfoRecyclerAdapter.ViewHolder target;

  public ProductInfoRecyclerAdapter$ViewHolder_ViewBinding(
      ProductInfoRecyclerAdapter.ViewHolder target, View source) {
    this.target = target;

    target.brandFeedItemWrapper = Utils.findRequiredViewAsType(source, R.id.brandFeedItemWrapper, "field 'brandFeedItemWrapper'", RelativeLayout.class);
    target.titleText = Utils.findRequiredViewAsType(source, R.id.brandTitle, "field 'titleText'", TextView.class);
    target.seeAllButton = Utils.findRequiredViewAsType(source, R.id.brandSeeAllButton, "field 'seeAllButton'", Button.class);
    target.prodRecyclerView = Utils.findRequiredViewAsType(source, R.id.prodRecyclerView, "field 'prodRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ProductInfoRecyclerAdapter.ViewHolder target = this.target;
    // Calling unbind twice throws, since target was cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.brandFeedItemWrapper = null;
    target.titleText = null;
    target.seeAllButton = null;
    target.prodRecyclerView = null;
  }
}
