/*
 * Gives typed access to the views of the product grid screen, whose root is a DrawerLayout. Either
 * inflate method builds the tree from the activity_product_grid layout and passes its root to
 * bind. bind finds every required child by ID, wraps the included progress bar layout in its own
 * binding and calls the private constructor. No state is kept beyond final references into that
 * one tree, so a binding stays tied to the views it was bound to for its whole life.
 */
package com.ixletix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

/**
 * Only bind creates instances, because the constructor is private, so every instance has passed
 * all of bind's lookups.
 */
public final class ActivityProductGridBinding implements ViewBinding {
  /**
   * Holds the same object as drawerLayout and is kept private so that callers reach it through
   * getRoot.
   */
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

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final FloatingActionButton filterFab;

  @NonNull
  public final RecyclerView gridView;

  @NonNull
  public final ImageView imvAdd;

  @NonNull
  public final LinearLayout linAddToBrand;

  @NonNull
  public final Button onSaleButton;

  @NonNull
  public final FrameLayout onSaleWrapper;

  /**
   * A nested binding rather than a view, because the included progress bar layout is bound on its
   * own and its views are reached through that object.
   */
  @NonNull
  public final LayoutProgressBarBinding progressBarLayout;

  @NonNull
  public final LinearLayout sortRow;

  @NonNull
  public final TabLayout sortTabLayout;

  @NonNull
  public final RecyclerView suggestionRecyclerView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView zeroProduct;

  /**
   * Stores the references without any check, so bind alone must ensure that no argument is null.
   */
  private ActivityProductGridBinding(@NonNull DrawerLayout rootView, @NonNull AppBarLayout appbar,
      @NonNull FrameLayout attachmentLayout, @NonNull TextView badgeView,
      @NonNull TextView btnAddToBrand, @NonNull CoordinatorLayout coordinatorLayout,
      @NonNull DrawerLayout drawerLayout, @NonNull FloatingActionButton filterFab,
      @NonNull RecyclerView gridView, @NonNull ImageView imvAdd,
      @NonNull LinearLayout linAddToBrand, @NonNull Button onSaleButton,
      @NonNull FrameLayout onSaleWrapper, @NonNull LayoutProgressBarBinding progressBarLayout,
      @NonNull LinearLayout sortRow, @NonNull TabLayout sortTabLayout,
      @NonNull RecyclerView suggestionRecyclerView, @NonNull Toolbar toolbar,
      @NonNull TextView zeroProduct) {
    this.rootView = rootView;
    this.appbar = appbar;
    this.attachmentLayout = attachmentLayout;
    this.badgeView = badgeView;
    this.btnAddToBrand = btnAddToBrand;
    this.coordinatorLayout = coordinatorLayout;
    this.drawerLayout = drawerLayout;
    this.filterFab = filterFab;
    this.gridView = gridView;
    this.imvAdd = imvAdd;
    this.linAddToBrand = linAddToBrand;
    this.onSaleButton = onSaleButton;
    this.onSaleWrapper = onSaleWrapper;
    this.progressBarLayout = progressBarLayout;
    this.sortRow = sortRow;
    this.sortTabLayout = sortTabLayout;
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
  public static ActivityProductGridBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is inflated without parent layout params and is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityProductGridBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false so that inflate returns the layout root rather than the
    // parent. The parent is still used for the root's layout params, and attaching is done
    // explicitly below.
    View root = inflater.inflate(R.layout.activity_product_grid, parent, false);
    // A true flag needs a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Returns a complete binding or throws, and never returns one with a null field. Example: if
   * badgeView is absent, appbar and attachmentLayout are found first. id then holds R.id.badgeView
   * when the break runs, the message names that resource, and the views after it are never looked
   * up.
   */
  @NonNull
  public static ActivityProductGridBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing ID is reported.
    int id;
    // Every failed lookup breaks out to the shared throw after this block. The success path
    // returns inside it, so code after the block runs only on failure.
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

      id = R.id.coordinator_layout;
      CoordinatorLayout coordinatorLayout = ViewBindings.findChildViewById(rootView, id);
      if (coordinatorLayout == null) {
        break missingId;
      }

      // The drawer layout is the root itself, so it is cast rather than looked up, and id keeps
      // its previous value. A root of another type throws ClassCastException here.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.filterFab;
      FloatingActionButton filterFab = ViewBindings.findChildViewById(rootView, id);
      if (filterFab == null) {
        break missingId;
      }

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

      id = R.id.linAddToBrand;
      LinearLayout linAddToBrand = ViewBindings.findChildViewById(rootView, id);
      if (linAddToBrand == null) {
        break missingId;
      }

      id = R.id.on_sale_button;
      Button onSaleButton = ViewBindings.findChildViewById(rootView, id);
      if (onSaleButton == null) {
        break missingId;
      }

      id = R.id.on_sale_wrapper;
      FrameLayout onSaleWrapper = ViewBindings.findChildViewById(rootView, id);
      if (onSaleWrapper == null) {
        break missingId;
      }

      id = R.id.progressBarLayout;
      // Looked up as a plain View because it is the root of an included layout, which the nested
      // binding's bind then handles.
      View progressBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (progressBarLayout == null) {
        break missingId;
      }
      LayoutProgressBarBinding binding_progressBarLayout = LayoutProgressBarBinding.bind(progressBarLayout);

      id = R.id.sortRow;
      LinearLayout sortRow = ViewBindings.findChildViewById(rootView, id);
      if (sortRow == null) {
        break missingId;
      }

      id = R.id.sortTabLayout;
      TabLayout sortTabLayout = ViewBindings.findChildViewById(rootView, id);
      if (sortTabLayout == null) {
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

      // The root is cast a second time for the private field, so rootView and drawerLayout refer
      // to one object.
      return new ActivityProductGridBinding((DrawerLayout) rootView, appbar, attachmentLayout,
          badgeView, btnAddToBrand, coordinatorLayout, drawerLayout, filterFab, gridView, imvAdd,
          linAddToBrand, onSaleButton, onSaleWrapper, binding_progressBarLayout, sortRow,
          sortTabLayout, suggestionRecyclerView, toolbar, zeroProduct);
    }
    // getResourceName turns the numeric ID into its package:type/name form, so the message shows
    // which view was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
