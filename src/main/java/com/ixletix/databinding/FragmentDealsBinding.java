/*
 * Holds typed references to the views of the fragment_deals layout: a ScrollView root, a divider,
 * an included progress bar, and two groups that each have a title text, a see-all text and a
 * RecyclerView (latestSales and topCashBack). Callers get an instance from inflate or bind.
 * inflate builds the view tree and hands it to bind, which looks up each required child by ID and
 * passes them all to the private constructor. Every field is final, so a binding keeps pointing at
 * the tree it was bound to.
 */
package com.ixletix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixletix.R;

public final class FragmentDealsBinding implements ViewBinding {
  /**
   * Kept private and reached only through getRoot, which the ViewBinding interface requires.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final FrameLayout divider;

  @NonNull
  public final RecyclerView latestSalesScroller;

  @NonNull
  public final TextView latestSalesSeeAll;

  @NonNull
  public final TextView latestSalesTitle;

  /**
   * Holds the included layout's own binding object rather than the raw View found by ID.
   */
  @NonNull
  public final LayoutProgressBarBinding progressBar;

  @NonNull
  public final RecyclerView topCashBackScroller;

  @NonNull
  public final TextView topCashBackSeeAll;

  @NonNull
  public final TextView topCashBackTitle;

  /**
   * Private, so instances come only from bind, which has already checked that every argument was
   * found.
   */
  private FragmentDealsBinding(@NonNull ScrollView rootView, @NonNull FrameLayout divider,
      @NonNull RecyclerView latestSalesScroller, @NonNull TextView latestSalesSeeAll,
      @NonNull TextView latestSalesTitle, @NonNull LayoutProgressBarBinding progressBar,
      @NonNull RecyclerView topCashBackScroller, @NonNull TextView topCashBackSeeAll,
      @NonNull TextView topCashBackTitle) {
    this.rootView = rootView;
    this.divider = divider;
    this.latestSalesScroller = latestSalesScroller;
    this.latestSalesSeeAll = latestSalesSeeAll;
    this.latestSalesTitle = latestSalesTitle;
    this.progressBar = progressBar;
    this.topCashBackScroller = topCashBackScroller;
    this.topCashBackSeeAll = topCashBackSeeAll;
    this.topCashBackTitle = topCashBackTitle;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the layout root's layout_* attributes get no LayoutParams until
   * some container adds the view.
   */
  @NonNull
  public static FragmentDealsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDealsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater build LayoutParams suited to
    // parent, while adding the view is left to the step below; attachToParent true needs a
    // non-null parent, or addView throws.
    View root = inflater.inflate(R.layout.fragment_deals, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up the required views in a fixed order and stops at the first one that is absent.
   */
  @NonNull
  public static FragmentDealsBinding bind(@NonNull View rootView) {
    // On a missing view, id holds its resource ID for the error below.
    int id;
    // Each break skips the return and lands on the throw below, with id still holding the ID that
    // failed. For example, if latest_sales_title is absent, the three lookups before it succeed,
    // id is R.id.latest_sales_title, and progressBar and the views after it are never searched.
    missingId: {
      id = R.id.divider;
      // findChildViewById searches the descendants of rootView but not rootView itself.
      FrameLayout divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.latest_sales_scroller;
      RecyclerView latestSalesScroller = ViewBindings.findChildViewById(rootView, id);
      if (latestSalesScroller == null) {
        break missingId;
      }

      id = R.id.latest_sales_see_all;
      TextView latestSalesSeeAll = ViewBindings.findChildViewById(rootView, id);
      if (latestSalesSeeAll == null) {
        break missingId;
      }

      id = R.id.latest_sales_title;
      TextView latestSalesTitle = ViewBindings.findChildViewById(rootView, id);
      if (latestSalesTitle == null) {
        break missingId;
      }

      id = R.id.progressBar;
      View progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }
      // Runs only after the include's root view has been found; anything this call throws
      // propagates out of bind unchanged.
      LayoutProgressBarBinding binding_progressBar = LayoutProgressBarBinding.bind(progressBar);

      id = R.id.topCashBackScroller;
      RecyclerView topCashBackScroller = ViewBindings.findChildViewById(rootView, id);
      if (topCashBackScroller == null) {
        break missingId;
      }

      id = R.id.topCashBackSeeAll;
      TextView topCashBackSeeAll = ViewBindings.findChildViewById(rootView, id);
      if (topCashBackSeeAll == null) {
        break missingId;
      }

      id = R.id.topCashBackTitle;
      TextView topCashBackTitle = ViewBindings.findChildViewById(rootView, id);
      if (topCashBackTitle == null) {
        break missingId;
      }

      // The cast expects the layout's root to be a ScrollView; any other root type throws
      // ClassCastException here.
      return new FragmentDealsBinding((ScrollView) rootView, divider, latestSalesScroller,
          latestSalesSeeAll, latestSalesTitle, binding_progressBar, topCashBackScroller,
          topCashBackSeeAll, topCashBackTitle);
    }
    // getResourceName turns the numeric ID into its full package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
