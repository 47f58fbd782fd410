/*
 * Binds one inflated favorite grid layout and exposes its child views as final fields, so callers
 * need not look them up again. inflate builds the view tree and hands its root to bind. bind looks
 * up each child by id, throws a NullPointerException naming the first required id it cannot find,
 * and only then calls the private constructor. Seven fields are optional and stay null when the
 * layout lacks them; every other field is non-null once bind returns. The progress bar child is
 * held as its own nested binding rather than as a plain view.
 */
package com.ixletix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixletix.R;
import com.ixletix.widget.FractionTranslateFrameLayout;
import com.slidinglayer.SlidingLayer;

public final class FragmentFavoriteGridBinding implements ViewBinding {
  /**
   * Held privately and returned by getRoot; bind casts the inflated root to this type, so a layout
   * whose top element is another class fails with ClassCastException.
   */
  @NonNull
  private final FractionTranslateFrameLayout rootView;

  @Nullable
  public final CheckBox clearFilters;

  @Nullable
  public final LinearLayout footer;

  @NonNull
  public final GridView gridView;

  @NonNull
  public final SwipeRefreshLayout gridviewSwipeRefreshLayout;

  @NonNull
  public final RelativeLayout header;

  @Nullable
  public final FrameLayout leftPanel;

  @Nullable
  public final TextView productCount;

  /**
   * Nested binding over the view found under the progressBarLayout id, not the raw view itself.
   */
  @NonNull
  public final LayoutProgressBarBinding progressBarLayout;

  @Nullable
  public final LinearLayout refineLayout;

  @Nullable
  public final SlidingLayer refineSlidingLayer;

  @NonNull
  public final CheckBox refineText;

  @Nullable
  public final FrameLayout rightPanel;

  @NonNull
  public final TextView zeroProduct;

  private FragmentFavoriteGridBinding(@NonNull FractionTranslateFrameLayout rootView,
      @Nullable CheckBox clearFilters, @Nullable LinearLayout footer, @NonNull GridView gridView,
      @NonNull SwipeRefreshLayout gridviewSwipeRefreshLayout, @NonNull RelativeLayout header,
      @Nullable FrameLayout leftPanel, @Nullable TextView productCount,
      @NonNull LayoutProgressBarBinding progressBarLayout, @Nullable LinearLayout refineLayout,
      @Nullable SlidingLayer refineSlidingLayer, @NonNull CheckBox refineText,
      @Nullable FrameLayout rightPanel, @NonNull TextView zeroProduct) {
    this.rootView = rootView;
    this.clearFilters = clearFilters;
    this.footer = footer;
    this.gridView = gridView;
    this.gridviewSwipeRefreshLayout = gridviewSwipeRefreshLayout;
    this.header = header;
    this.leftPanel = leftPanel;
    this.productCount = productCount;
    this.progressBarLayout = progressBarLayout;
    this.refineLayout = refineLayout;
    this.refineSlidingLayer = refineSlidingLayer;
    this.refineText = refineText;
    this.rightPanel = rightPanel;
    this.zeroProduct = zeroProduct;
  }

  @Override
  @NonNull
  public FractionTranslateFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFavoriteGridBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFavoriteGridBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params for the root
    // without adding it, and returns the layout's own root rather than parent, which is what bind
    // must receive.
    View root = inflater.inflate(R.layout.fragment_favorite_grid, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // without a check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFavoriteGridBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup assigns id first, so when a required view is null the break leaves id holding
    // that view's id for the message below; optional lookups also reassign id but never break.
    missingId: {
      id = R.id.clearFilters;
      CheckBox clearFilters = ViewBindings.findChildViewById(rootView, id);

      id = R.id.footer;
      LinearLayout footer = ViewBindings.findChildViewById(rootView, id);

      id = R.id.gridView;
      GridView gridView = ViewBindings.findChildViewById(rootView, id);
      if (gridView == null) {
        break missingId;
      }

      id = R.id.gridview_swipe_refresh_layout;
      SwipeRefreshLayout gridviewSwipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (gridviewSwipeRefreshLayout == null) {
        break missingId;
      }

      // Example: if gridView and the swipe layout are found but header is missing, the break here
      // leaves id equal to R.id.header, and the exception names that resource; productCount and
      // the later lookups never run.
      id = R.id.header;
      RelativeLayout header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.leftPanel;
      FrameLayout leftPanel = ViewBindings.findChildViewById(rootView, id);

      id = R.id.productCount;
      TextView productCount = ViewBindings.findChildViewById(rootView, id);

      id = R.id.progressBarLayout;
      View progressBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (progressBarLayout == null) {
        break missingId;
      }
      // Runs only after the null check, so the nested bind always receives a real view; any
      // exception it throws passes straight out of this bind.
      LayoutProgressBarBinding binding_progressBarLayout = LayoutProgressBarBinding.bind(progressBarLayout);

      id = R.id.refine_layout;
      LinearLayout refineLayout = ViewBindings.findChildViewById(rootView, id);

      id = R.id.refineSlidingLayer;
      SlidingLayer refineSlidingLayer = ViewBindings.findChildViewById(rootView, id);

      id = R.id.refineText;
      CheckBox refineText = ViewBindings.findChildViewById(rootView, id);
      if (refineText == null) {
        break missingId;
      }

      id = R.id.rightPanel;
      FrameLayout rightPanel = ViewBindings.findChildViewById(rootView, id);

      id = R.id.zeroProduct;
      TextView zeroProduct = ViewBindings.findChildViewById(rootView, id);
      if (zeroProduct == null) {
        break missingId;
      }

      // Reached only when every required lookup succeeded; the root cast is the last step.
      return new FragmentFavoriteGridBinding((FractionTranslateFrameLayout) rootView, clearFilters,
          footer, gridView, gridviewSwipeRefreshLayout, header, leftPanel, productCount,
          binding_progressBarLayout, refineLayout, refineSlidingLayer, refineText, rightPanel,
          zeroProduct);
    }
    // Reached only through a break; getResourceName turns the numeric id into its
    // package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
