/*
 * Binds the fragment_filter_keyword layout, a ConstraintLayout root with an apply Button and a
 * search EditText. inflate creates the tree and passes it to bind, which finds both children by ID
 * and throws naming the first one absent.
 */
package com.ixletix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixletix.R;

public final class FragmentFilterKeywordBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button applyButton;

  @NonNull
  public final EditText searchBar;

  /**
   * Private, so instances exist only after bind has found both views.
   */
  private FragmentFilterKeywordBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button applyButton, @NonNull EditText searchBar) {
    this.rootView = rootView;
    this.applyButton = applyButton;
    this.searchBar = searchBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFilterKeywordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFilterKeywordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the view is added below only on request; attachToParent true requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.fragment_filter_keyword, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * apply_button is checked before search_bar, so if both are absent the error names apply_button.
   */
  @NonNull
  public static FragmentFilterKeywordBinding bind(@NonNull View rootView) {
    // On a missing view, id holds its resource ID for the error below.
    int id;
    missingId: {
      id = R.id.apply_button;
      Button applyButton = ViewBindings.findChildViewById(rootView, id);
      if (applyButton == null) {
        break missingId;
      }

      id = R.id.search_bar;
      EditText searchBar = ViewBindings.findChildViewById(rootView, id);
      if (searchBar == null) {
        break missingId;
      }

      // The cast needs a ConstraintLayout root, or it throws ClassCastException.
      return new FragmentFilterKeywordBinding((ConstraintLayout) rootView, applyButton, searchBar);
    }
    // Names the resource of the first ID that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
