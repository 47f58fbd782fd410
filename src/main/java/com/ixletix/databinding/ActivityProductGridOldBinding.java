/*
 * Holds typed references to the views of the activity_product_grid_old layout, with a DrawerLayout
 * as root. inflate builds the layout and passes it to bind, which looks views up by id in a fixed
 * order and returns a binding only when every required view is found. Fields marked Nullable stand
 * for views the layout may lack; they are looked up without a check, so callers must test them for
 * null before use. The drawerLayout field is the root itself rather than a child.
 */
package com.ixletix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.ixletix.R;
import com.slidinglayer.SlidingLayer;

public final class ActivityProductGridOldBinding implements ViewBinding {
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final FrameLayout attachmentLayout;

  @NonNull
  public final TextView badgeView;

  @NonNull
  public final TextView btnAddToBrand;

  /**
   * Optional: null when the inflated layout has no clearFilters view; bind never fails on it.
   */
  @Nullable
  public final CheckBox clearFilters;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  /**
   * Same object as rootView; bind stores the root cast to DrawerLayout here too.
   */
  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final FloatingActionButton filterFab;

  @Nullable
  public final LinearLayout footer;

  @NonNull
  public final RecyclerView gridView;

  @NonNull
  public final ImageView imvAdd;

  @Nullable
  public final RelativeLayout layout;

  @Nullable
  public final FrameLayout leftPanel;

  @NonNull
  public final LinearLayout linAddToBrand;

  @NonNull
  public final TabLayout navTabs;

  @NonNull
  public final Button onSaleButton;

  /**
   * Optional count label; null when the layout has no productCount view, so updates to it must be
   * guarded.
   */
  @Nullable
  public final TextView productCount;

  @NonNull
  public final ProgressBar progressBar;

  @Nullable
  public final LinearLayout refineLayout;

  @Nullable
  public final SlidingLayer refineSlidingLayer;

  @Nullable
  public final RelativeLayout relRefineContent;

  @Nullable
  public final FrameLayout rightPanel;

  @NonNull
  public final LinearLayout sortRow;

  @NonNull
  public final RecyclerView suggestionRecyclerView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView zeroProduct;

  /**
   * Private: only bind calls it, passing null for each optional view the layout lacks and non-null
   * values for the rest.
   */
  private ActivityProductGridOldBinding(@NonNull DrawerLayout rootView,
      @NonNull AppBarLayout appbar, @NonNull FrameLayout attachmentLayout,
      @NonNull TextView badgeView, @NonNull TextView btnAddToBrand, @Nullable CheckBox clearFilters,
      @NonNull CoordinatorLayout coordinatorLayout, @NonNull DrawerLayout drawerLayout,
      @NonNull FloatingActionButton filterFab, @Nullable LinearLayout footer,
      @NonNull RecyclerView gridView, @NonNull ImageView imvAdd, @Nullable RelativeLayout layout,
      @Nullable FrameLayout leftPanel, @NonNull LinearLayout linAddToBrand,
      @NonNull TabLayout navTabs, @NonNull Button onSaleButton, @Nullable TextView productCount,
      @NonNull ProgressBar progressBar, @Nullable LinearLayout refineLayout,
      @Nullable SlidingLayer refineSlidingLayer, @Nullable RelativeLayout relRefineContent,
      @Nullable FrameLayout rightPanel, @NonNull LinearLayout sortRow,
      @NonNull RecyclerView suggestionRecyclerView, @NonNull Toolbar toolbar,
      @NonNull TextView zeroProduct) {
    this.rootView = rootView;
    this.appbar = appbar;
    this.attachmentLayout = attachmentLayout;
    this.badgeView = badgeView;
    this.btnAddToBrand = btnAddToBrand;
    this.clearFilters = clearFilters;
    this.coordinatorLayout = coordinatorLayout;
    this.drawerLayout = drawerLayout;
    this.filterFab = filterFab;
    this.footer = footer;
    this.gridView = gridView;
    this.imvAdd = imvAdd;
    this.layout = layout;
    this.leftPanel = leftPanel;
    this.linAddToBrand = linAddToBrand;
    this.navTabs = navTabs;
    this.onSaleButton = onSaleButton;
    this.productCount = productCount;
    this.progressBar = progressBar;
    this.refineLayout = refineLayout;
    this.refineSlidingLayer = refineSlidingLayer;
    this.relRefineContent = relRefineContent;
    this.rightPanel = rightPanel;
    this.sortRow = sortRow;
    this.suggestionRecyclerView = suggestionRecyclerView;
    this.toolbar = toolbar;
    this.zeroProduct = zeroProduct;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityProductGridOldBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating without a parent; the result is not attached anywhere and is left
    // for the caller to place, for example as activity content.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityProductGridOldBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so bind sees the layout root itself; if attachToParent is true the root
    // is added afterwards, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_product_grid_old, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityProductGridOldBinding bind(@NonNull View rootView) {
    // Required views are looked up in turn; the first missing one breaks out with its id.
    // Optional views are looked up without a check.
    int id;
    missingId: {
      id = R.id.appbar;
      AppBarLayout appbar = ViewBindings.findChildViewById(rootView, id);
      if (appbar == null) {
        break missingId;
      }

      id = R.id.attachment_layout;
      FrameLayout attachmentLayout = ViewBindings.findChildViewById(rootView, id);
      if (attachmentLayout == null) {
        break missingId;
      }

      id = R.id.badgeView;
      TextView badgeView = ViewBindings.findChildViewById(rootView, id);
      if (badgeView == null) {
        break missingId;
      }

      id = R.id.btnAddToBrand;
      TextView btnAddToBrand = ViewBindings.findChildViewById(rootView, id);
      if (btnAddToBrand == null) {
        break missingId;
      }

      // Optional lookup: the id variable is not updated, so a later failure reports the required
      // id then being checked, never this one.
      CheckBox clearFilters = ViewBindings.findChildViewById(rootView, R.id.clearFilters);

      id = R.id.coordinator_layout;
      CoordinatorLayout coordinatorLayout = ViewBindings.findChildViewById(rootView, id);
      if (coordinatorLayout == null) {
        break missingId;
      }

      // No lookup: the root is the drawer, so a root that is not a DrawerLayout throws
      // ClassCastException here, before the remaining views are checked.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.filterFab;
      FloatingActionButton filterFab = ViewBindings.findChildViewById(rootView, id);
      if (filterFab == null) {
        break missingId;
      }

      // footer, layout and leftPanel may be absent; each is left null and passed through as is.
      LinearLayout footer = ViewBindings.findChildViewById(rootView, R.id.footer);

      id = R.id.gridView;
      RecyclerView gridView = ViewBindings.findChildViewById(rootView, id);
      if (gridView == null) {
        break missingId;
      }

      id = R.id.imvAdd;
      ImageView imvAdd = ViewBindings.findChildViewById(rootView, id);
      if (imvAdd == null) {
        break missingId;
      }

      RelativeLayout layout = ViewBindings.findChildViewById(rootView, R.id.layout);

      FrameLayout leftPanel = ViewBindings.findChildViewById(rootView, R.id.leftPanel);

      id = R.id.linAddToBrand;
      LinearLayout linAddToBrand = ViewBindings.findChildViewById(rootView, id);
      if (linAddToBrand == null) {
        break missingId;
      }

      id = R.id.navTabs;
      TabLayout navTabs = ViewBindings.findChildViewById(rootView, id);
      if (navTabs == null) {
        break missingId;
      }

      // Ids with underscores, such as on_sale_button, map to camel-case field names like
      // onSaleButton; the field names follow that rule throughout.
      id = R.id.on_sale_button;
      Button onSaleButton = ViewBindings.findChildViewById(rootView, id);
      if (onSaleButton == null) {
        break missingId;
      }

      TextView productCount = ViewBindings.findChildViewById(rootView, R.id.productCount);

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // refineLayout, refineSlidingLayer, relRefineContent and rightPanel are all optional, so a
      // layout without them still binds with these four left null.
      LinearLayout refineLayout = ViewBindings.findChildViewById(rootView, R.id.refine_layout);

      SlidingLayer refineSlidingLayer = ViewBindings.findChildViewById(rootView, R.id.refineSlidingLayer);

      RelativeLayout relRefineContent = ViewBindings.findChildViewById(rootView, R.id.relRefineContent);

      FrameLayout rightPanel = ViewBindings.findChildViewById(rootView, R.id.rightPanel);

      id = R.id.sortRow;
      LinearLayout sortRow = ViewBindings.findChildViewById(rootView, id);
      if (sortRow == null) {
        break missingId;
      }

      id = R.id.suggestionRecyclerView;
      RecyclerView suggestionRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (suggestionRecyclerView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.zeroProduct;
      TextView zeroProduct = ViewBindings.findChildViewById(rootView, id);
      if (zeroProduct == null) {
        break missingId;
      }

      // The root is cast a second time for rootView; both it and drawerLayout refer to the same
      // view.
      return new ActivityProductGridOldBinding((DrawerLayout) rootView, appbar, attachmentLayout,
          badgeView, btnAddToBrand, clearFilters, coordinatorLayout, drawerLayout, filterFab, footer,
          gridView, imvAdd, layout, leftPanel, linAddToBrand, navTabs, onSaleButton, productCount,
          progressBar, refineLayout, refineSlidingLayer, relRefineContent, rightPanel, sortRow,
          suggestionRecyclerView, toolbar, zeroProduct);
    }
    // Only reached after a break; id holds the last required id assigned, which is the one whose
    // lookup returned null. For example, if toolbar is missing, the message ends with id/toolbar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
