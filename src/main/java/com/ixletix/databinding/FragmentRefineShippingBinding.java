/*
 * Binds the fragment_refine_shipping layout to seven child views under a
 * FractionTranslateRelativeLayout root: a RecyclerView list with a FastScroller, a search field
 * with its wrapper, a title text, a progress bar and an image. Both inflate overloads end in bind,
 * which resolves the children by id in a fixed order and builds the binding only when all are
 * found. Callers reach the views through the public final fields, which are set once in the
 * private constructor.
 */
package com.ixletix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixletix.R;
import com.ixletix.widget.FastScroller;
import com.ixletix.widget.FractionTranslateRelativeLayout;
import com.ixletix.widget.GeneralEditText;

public final class FragmentRefineShippingBinding implements ViewBinding {
  @NonNull
  private final FractionTranslateRelativeLayout rootView;

  /**
   * Typed as a plain ImageView, which carries no checked state of its own.
   */
  @NonNull
  public final ImageView checkBoxNoRestriction;

  @NonNull
  public final FastScroller fastScroller;

  @NonNull
  public final TextView listItemEntryTitle;

  /**
   * A RecyclerView, unlike the ListView of the other refine layouts, so it needs a layout manager
   * and adapter from the caller before it shows items.
   */
  @NonNull
  public final RecyclerView listRecyclerView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final GeneralEditText searchBar;

  @NonNull
  public final LinearLayout searchBarWrapper;

  /**
   * Only bind calls this, so every argument has passed a null check first.
   */
  private FragmentRefineShippingBinding(@NonNull FractionTranslateRelativeLayout rootView,
      @NonNull ImageView checkBoxNoRestriction, @NonNull FastScroller fastScroller,
      @NonNull TextView listItemEntryTitle, @NonNull RecyclerView listRecyclerView,
      @NonNull ProgressBar progressBar, @NonNull GeneralEditText searchBar,
      @NonNull LinearLayout searchBarWrapper) {
    this.rootView = rootView;
    this.checkBoxNoRestriction = checkBoxNoRestriction;
    this.fastScroller = fastScroller;
    this.listItemEntryTitle = listItemEntryTitle;
    this.listRecyclerView = listRecyclerView;
    this.progressBar = progressBar;
    this.searchBar = searchBar;
    this.searchBarWrapper = searchBarWrapper;
  }

  @Override
  @NonNull
  public FractionTranslateRelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRefineShippingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRefineShippingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returns the layout root rather than the parent because attachToRoot is false. Attaching is a
    // separate addView on the parent, which must then be non-null.
    View root = inflater.inflate(R.layout.fragment_refine_shipping, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRefineShippingBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Seven lookups run in field order, and the first null breaks out with id naming it. If both
    // fast_scroller and search_bar were absent, only fast_scroller would be reported.
    missingId: {
      id = R.id.checkBoxNoRestriction;
      // findChildViewById searches below the root, so each view may sit at any depth but never be
      // the root itself.
      ImageView checkBoxNoRestriction = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxNoRestriction == null) {
        break missingId;
      }

      id = R.id.fast_scroller;
      FastScroller fastScroller = ViewBindings.findChildViewById(rootView, id);
      if (fastScroller == null) {
        break missingId;
      }

      id = R.id.list_item_entry_title;
      TextView listItemEntryTitle = ViewBindings.findChildViewById(rootView, id);
      if (listItemEntryTitle == null) {
        break missingId;
      }

      id = R.id.listRecyclerView;
      RecyclerView listRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (listRecyclerView == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.search_bar;
      GeneralEditText searchBar = ViewBindings.findChildViewById(rootView, id);
      if (searchBar == null) {
        break missingId;
      }

      // The wrapper and the search field are resolved separately, so each is its own reference
      // even when one contains the other.
      id = R.id.searchBarWrapper;
      LinearLayout searchBarWrapper = ViewBindings.findChildViewById(rootView, id);
      if (searchBarWrapper == null) {
        break missingId;
      }

      // A root of any other type than FractionTranslateRelativeLayout throws ClassCastException
      // here.
      return new FragmentRefineShippingBinding((FractionTranslateRelativeLayout) rootView,
          checkBoxNoRestriction, fastScroller, listItemEntryTitle, listRecyclerView, progressBar,
          searchBar, searchBarWrapper);
    }
    // Only reached through a break; id holds the first missing view, and its full resource name
    // goes into the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
