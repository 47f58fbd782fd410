/*
 * Binds the views of the product header row to the fields of
 * ProductInfoRecyclerAdapter.ProdInfoViewHolder through ButterKnife's Unbinder contract. The
 * constructor runs once per holder, from ButterKnife.bind in the holder's constructor. It looks up
 * each view by its layout id in the inflated row and stores it on the holder. unbind later clears
 * the same fields. The two calls must happen in that order, and unbind only once, because the
 * target reference is the only state they share.
 */
package com.ixletix.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.tabs.TabLayout;
import com.ixletix.R;

public class ProductInfoRecyclerAdapter$ProdInfoViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields get filled. unbind sets it to null, and that null is how a second unbind
   * is detected.
   */
  private ProductInfoRecyclerAdapter.ProdInfoViewHolder target;

  public ProductInfoRecyclerAdapter$ProdInfoViewHolder_ViewBinding(
      ProductInfoRecyclerAdapter.ProdInfoViewHolder target, View source) {
    this.target = target;

    // Every lookup is required. If an id is absent from the inflated layout, or the view is not of
    // the given class, ButterKnife throws, and the quoted field name appears in the message. The
    // holder's fields are package-private, which is why this class sits in the same package.
    target.imageSlider = Utils.findRequiredViewAsType(source, R.id.imageSlider, "field 'imageSlider'", ViewPager2.class);
    target.imageTabIndicators = Utils.findRequiredViewAsType(source, R.id.imageTabIndicators, "field 'imageTabIndicators'", TabLayout.class);
    target.productImage = Utils.findRequiredViewAsType(source, R.id.productImage, "field 'productImage'", ImageView.class);
    target.productTitle = Utils.findRequiredViewAsType(source, R.id.productTitle, "field 'productTitle'", TextView.class);
    target.productBrand = Utils.findRequiredViewAsType(source, R.id.productBrand, "field 'productBrand'", TextView.class);
    target.salePrice = Utils.findRequiredViewAsType(source, R.id.sale_price, "field 'salePrice'", TextView.class);
    target.originalPrice = Utils.findRequiredViewAsType(source, R.id.original_price, "field 'originalPrice'", TextView.class);
    target.productPromotionalDealTitle = Utils.findRequiredViewAsType(source, R.id.productPromotionalDealTitle, "field 'productPromotionalDealTitle'", TextView.class);
    target.buyButton = Utils.findRequiredViewAsType(source, R.id.buyButton, "field 'buyButton'", Button.class);
    target.favoriteCount = Utils.findRequiredViewAsType(source, R.id.favoriteCount, "field 'favoriteCount'", MaterialButton.class);
    target.productSizes = Utils.findRequiredViewAsType(source, R.id.productSizes, "field 'productSizes'", TextView.class);
    target.productColor = Utils.findRequiredViewAsType(source, R.id.productColor, "field 'productColor'", TextView.class);
    target.productDescription = Utils.findRequiredViewAsType(source, R.id.productDescription, "field 'productDescription'", TextView.class);
    target.expandSizesButton = Utils.findRequiredViewAsType(source, R.id.expandSizesButton, "field 'expandSizesButton'", Button.class);
    target.expandColorsButton = Utils.findRequiredViewAsType(source, R.id.expandColorsButton, "field 'expandColorsButton'", Button.class);
    target.expandDescButton = Utils.findRequiredViewAsType(source, R.id.expandDescButton, "field 'expandDescButton'", Button.class);
    target.expandingSizes = Utils.findRequiredViewAsType(source, R.id.expanding_sizes, "field 'expandingSizes'", LinearLayout.class);
    target.expandingColors = Utils.findRequiredViewAsType(source, R.id.expanding_colors, "field 'expandingColors'", LinearLayout.class);
    target.expandingDesc = Utils.findRequiredViewAsType(source, R.id.expanding_desc, "field 'expandingDesc'", LinearLayout.class);
    target.cashbackDetails = Utils.findRequiredViewAsType(source, R.id.cashbackDetails, "field 'cashbackDetails'", TextView.class);
  }

  @Override
  public void unbind() {
    ProductInfoRecyclerAdapter.ProdInfoViewHolder target = this.target;
    // A second call finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping each view reference lets the row's views be collected even while the holder object
    // itself is still reachable.
    target.imageSlider = null;
    target.imageTabIndicators = null;
    target.productImage = null;
    target.productTitle = null;
    target.productBrand = null;
    target.salePrice = null;
    target.originalPrice = null;
    target.productPromotionalDealTitle = null;
    target.buyButton = null;
    target.favoriteCount = null;
    target.productSizes = null;
    target.productColor = null;
    target.productDescription = null;
    target.expandSizesButton = null;
    target.expandColorsButton = null;
    target.expandDescButton = null;
    target.expandingSizes = null;
    target.expandingColors = null;
    target.expandingDesc = null;
    target.cashbackDetails = null;
  }
}
