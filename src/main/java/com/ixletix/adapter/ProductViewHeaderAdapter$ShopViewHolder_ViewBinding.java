/*
 * Fills the view fields of a ShopViewHolder by looking each one up by id in a given view, and
 * clears them again on unbind. The constructor binds all seven fields at once. Unbind may run only
 * once afterwards, and it drops the holder reference along with every field.
 */
package com.ixletix.adapter;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixletix.R;

public class ProductViewHeaderAdapter$ShopViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields are bound; unbind sets it to null, and that null is how a second unbind is
   * detected.
   */
  private ProductViewHeaderAdapter.ShopViewHolder target;

  @UiThread
  public ProductViewHeaderAdapter$ShopViewHolder_ViewBinding(
      ProductViewHeaderAdapter.ShopViewHolder target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is absent or the view has another
    // type, so the header layout must contain all seven ids.
    target.shopImage = Utils.findRequiredViewAsType(source, R.id.shopImage, "field 'shopImage'", ImageView.class);
    target.shopTitle = Utils.findRequiredViewAsType(source, R.id.shopTitle, "field 'shopTitle'", TextView.class);
    target.shopDescription = Utils.findRequiredViewAsType(source, R.id.shopDescription, "field 'shopDescription'", TextView.class);
    target.handle = Utils.findRequiredViewAsType(source, R.id.handle, "field 'handle'", TextView.class);
    target.ownerImage = Utils.findRequiredViewAsType(source, R.id.ownerImage, "field 'ownerImage'", ImageView.class);
    // This field reads the descriptionToggle id, not an id matching its own name.
    target.toggleBtn = Utils.findRequiredViewAsType(source, R.id.descriptionToggle, "field 'toggleBtn'", ImageButton.class);
    target.shopDescLay = Utils.findRequiredViewAsType(source, R.id.shopDescLay, "field 'shopDescLay'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProductViewHeaderAdapter.ShopViewHolder target = this.target;
    // A second call to unbind throws instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.shopImage = null;
    target.shopTitle = null;
    target.shopDescription = null;
    target.handle = null;
    target.ownerImage = null;
    target.toggleBtn = null;
    target.shopDescLay = null;
  }
}
