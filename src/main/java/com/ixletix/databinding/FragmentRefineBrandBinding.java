/*
 * Binds the brand refine layout: a StickyListView, a second plain ListView, a GeneralEditText
 * inside a wrapper, a progress bar and a no-filters text, all required. inflate builds the tree
 * detached, attaches it on request and delegates to bind. bind resolves the six children in a
 * fixed order and throws a NullPointerException with the first missing id's resource name, so a
 * returned binding never holds a null field.
 */
package com.ixletix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixletix.R;
import com.ixletix.widget.FractionTranslateRelativeLayout;
import com.ixletix.widget.GeneralEditText;
import com.ixletix.widget.StickyListView;

public final class FragmentRefineBrandBinding implements ViewBinding {
  @NonNull
  private final FractionTranslateRelativeLayout rootView;

  /**
   * A StickyListView, distinct from searchListView, which is a plain ListView; both must be
   * present.
   */
  @NonNull
  public final StickyListView listView;

  @NonNull
  public final TextView noFilters;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final GeneralEditText searchBar;

  @NonNull
  public final LinearLayout searchBarWrapper;

  @NonNull
  public final ListView searchListView;

  private FragmentRefineBrandBinding(@NonNull FractionTranslateRelativeLayout rootView,
      @NonNull StickyListView listView, @NonNull TextView noFilters,
      @NonNull ProgressBar progressBar, @NonNull GeneralEditText searchBar,
      @NonNull LinearLayout searchBarWrapper, @NonNull ListView searchListView) {
    this.rootView = rootView;
    this.listView = listView;
    this.noFilters = noFilters;
    this.progressBar = progressBar;
    this.searchBar = searchBar;
    this.searchBarWrapper = searchBarWrapper;
    this.searchListView = searchListView;
  }

  @Override
  @NonNull
  public FractionTranslateRelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRefineBrandBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRefineBrandBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so the returned view is this layout's root; attachToParent
    // true needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_refine_brand, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRefineBrandBinding bind(@NonNull View rootView) {
    int id;
    // Order matters for the message: with both progressBar and searchBar missing, the break at
    // progressBar leaves id as R.id.progressBar, so that is the id reported.
    missingId: {
      id = R.id.listView;
      StickyListView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      id = R.id.no_filters;
      TextView noFilters = ViewBindings.findChildViewById(rootView, id);
      if (noFilters == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // findChildViewById returns a generic type, so a child of another class under this id throws
      // ClassCastException at this assignment rather than reaching the null check.
      id = R.id.searchBar;
      GeneralEditText searchBar = ViewBindings.findChildViewById(rootView, id);
      if (searchBar == null) {
        break missingId;
      }

      id = R.id.searchBarWrapper;
      LinearLayout searchBarWrapper = ViewBindings.findChildViewById(rootView, id);
      if (searchBarWrapper == null) {
        break missingId;
      }

      id = R.id.searchListView;
      ListView searchListView = ViewBindings.findChildViewById(rootView, id);
      if (searchListView == null) {
        break missingId;
      }

      // The root cast to FractionTranslateRelativeLayout is the last step, done only after all six
      // children were found.
      return new FragmentRefineBrandBinding((FractionTranslateRelativeLayout) rootView, listView,
          noFilters, progressBar, searchBar, searchBarWrapper, searchListView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
