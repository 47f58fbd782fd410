/*
 * Binds the category refine layout: a FractionTranslateRelativeLayout root with a required
 * ListView and a required ProgressBar. inflate builds the tree detached, attaches it only when
 * asked, and passes the root to bind. bind looks up both children, throws a NullPointerException
 * naming the first missing id, and otherwise builds the binding.
 */
package com.ixletix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixletix.R;
import com.ixletix.widget.FractionTranslateRelativeLayout;

public final class FragmentRefineCategoryBinding implements ViewBinding {
  @NonNull
  private final FractionTranslateRelativeLayout rootView;

  @NonNull
  public final ListView categoryListView;

  @NonNull
  public final ProgressBar progressBar;

  private FragmentRefineCategoryBinding(@NonNull FractionTranslateRelativeLayout rootView,
      @NonNull ListView categoryListView, @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.categoryListView = categoryListView;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public FractionTranslateRelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRefineCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRefineCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the layout root that bind expects;
    // attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_refine_category, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRefineCategoryBinding bind(@NonNull View rootView) {
    int id;
    // If neither child exists, id is still R.id.categoryListView at the break, so the message
    // names that one; progressBar is looked up only after the list was found.
    missingId: {
      id = R.id.categoryListView;
      ListView categoryListView = ViewBindings.findChildViewById(rootView, id);
      if (categoryListView == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      return new FragmentRefineCategoryBinding((FractionTranslateRelativeLayout) rootView,
          categoryListView, progressBar);
    }
    // Reached only through a break, with id holding the id of the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
