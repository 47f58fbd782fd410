/*
 * Binds the fragment_refine_color_filter layout to typed fields: a list, an empty-state text and a
 * progress bar beneath a FractionTranslateRelativeLayout root. Both inflate overloads build the
 * view tree and hand it to bind, which looks up each child by id and builds the binding. The
 * binding then holds direct references, so callers never search the tree again. A layout lacking
 * any of the three ids makes bind throw instead of returning a partial binding.
 */
package com.ixletix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixletix.R;
import com.ixletix.widget.FractionTranslateRelativeLayout;

public final class FragmentRefineColorFilterBinding implements ViewBinding {
  /**
   * Top of the inflated tree; getRoot hands it out so the whole layout can be placed, for example
   * as a fragment's content view.
   */
  @NonNull
  private final FractionTranslateRelativeLayout rootView;

  @NonNull
  public final ListView listView;

  @NonNull
  public final TextView noFilters;

  @NonNull
  public final ProgressBar progressBar;

  private FragmentRefineColorFilterBinding(@NonNull FractionTranslateRelativeLayout rootView,
      @NonNull ListView listView, @NonNull TextView noFilters, @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.listView = listView;
    this.noFilters = noFilters;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public FractionTranslateRelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRefineColorFilterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRefineColorFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the layout's own root, not the parent, while the parent
    // still supplies layout params. Attaching is then done by hand, so a true attachToParent needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.fragment_refine_color_filter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRefineColorFilterBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Each lookup sets id before testing, so after a break id names the view that failed. For
    // example, a missing no_filters stops the scan before progressBar is tried.
    missingId: {
      id = R.id.listView;
      ListView listView = ViewBindings.findChildViewById(rootView, id);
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

      // Throws ClassCastException if the given root is not a FractionTranslateRelativeLayout.
      return new FragmentRefineColorFilterBinding((FractionTranslateRelativeLayout) rootView,
          listView, noFilters, progressBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
