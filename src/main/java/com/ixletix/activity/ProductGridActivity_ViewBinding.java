package com.ixletix.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.ixletix.R;
import com.ixletix.widget.RoboFontCheckBox;
import com.ixletix.widget.RoboFontTextView;
import com.slidinglayer.SlidingLayer;

/**
 * Binds ProductGridActivity's grids, toolbar, progress bar, tabs, filter controls and labels from
 * its layout. Most lookups are required, but relRefineContent, refineSlidingLayer, clearFilters
 * and productCount are optional and stay null when the layout lacks them, so the activity must
 * null-check them. When clearFilters exists, it gets a debouncing listener that calls
 * onClearFilterClicked and is kept in view7f090086 so that unbind can detach it. Unbind nulls
 * every field and may run only once.
 */
public class ProductGridActivity_ViewBinding implements Unbinder {
  private ProductGridActivity target;

  /**
   * Null when the layout has no clearFilters view; unbind checks for that before detaching.
   */
  private View view7f090086;

  @UiThread
  public ProductGridActivity_ViewBinding(ProductGridActivity target) {
    // Searches from the decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ProductGridActivity_ViewBinding(final ProductGridActivity target, View source) {
    this.target = target;

    View view;
    target.suggestionRecyclerView = Utils.findRequiredViewAsType(source, R.id.suggestionRecyclerView, "field 'suggestionRecyclerView'", RecyclerView.class);
    target.gridView = Utils.findRequiredViewAsType(source, R.id.gridView, "field 'gridView'", RecyclerView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.sliding_tabs, "field 'tabLayout'", TabLayout.class);
    target.onSaleBtn = Utils.findRequiredViewAsType(source, R.id.on_sale_button, "field 'onSaleBtn'", Button.class);
    target.filterFab = Utils.findRequiredViewAsType(source, R.id.filterFab, "field 'filterFab'", FloatingActionButton.class);
    target.badgeView = Utils.findRequiredViewAsType(source, R.id.lblBadgeView, "field 'badgeView'", TextView.class);
    // An optional lookup returns null instead of throwing when the id is absent, but still throws
    // if a view with that id has another class.
    target.relRefineContent = Utils.findOptionalViewAsType(source, R.id.relRefineContent, "field 'relRefineContent'", RelativeLayout.class);
    target.zeroProduct = Utils.findRequiredViewAsType(source, R.id.zeroProduct, "field 'zeroProduct'", RoboFontTextView.class);
    target.refineSlidingLayer = Utils.findOptionalViewAsType(source, R.id.refineSlidingLayer, "field 'refineSlidingLayer'", SlidingLayer.class);
    // Plain findViewById allows a missing view, and castView then passes null through. In that
    // case clearFilters is null and no listener is attached.
    view = source.findViewById(R.id.clearFilters);
    target.clearFilters = Utils.castView(view, R.id.clearFilters, "field 'clearFilters'", RoboFontCheckBox.class);
    if (view != null) {
      view7f090086 = view;
      // The debounced click ignores a second tap that comes before the first is handled, so
      // filters are not cleared twice for one double tap.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClearFilterClicked();
        }
      });
    }
    target.productCount = Utils.findOptionalViewAsType(source, R.id.productCount, "field 'productCount'", RoboFontTextView.class);
    // The remaining add-to-brand views are required again, so a layout without them fails here.
    target.linAddToBrand = Utils.findRequiredViewAsType(source, R.id.linAddToBrand, "field 'linAddToBrand'", LinearLayout.class);
    target.imvAdd = Utils.findRequiredViewAsType(source, R.id.imvAdd, "field 'imvAdd'", ImageView.class);
    target.lblAddToBrand = Utils.findRequiredViewAsType(source, R.id.btnAddToBrand, "field 'lblAddToBrand'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProductGridActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes any later unbind throw.
    this.target = null;

    target.suggestionRecyclerView = null;
    target.gridView = null;
    target.mToolbar = null;
    target.progressBar = null;
    target.tabLayout = null;
    target.onSaleBtn = null;
    target.filterFab = null;
    target.badgeView = null;
    target.relRefineContent = null;
    target.zeroProduct = null;
    target.refineSlidingLayer = null;
    target.clearFilters = null;
    target.productCount = null;
    target.linAddToBrand = null;
    target.imvAdd = null;
    target.lblAddToBrand = null;

    // Matches the optional binding, so only a listener that was actually set gets removed.
    if (view7f090086 != null) {
      view7f090086.setOnClickListener(null);
      view7f090086 = null;
    }
  }
}
