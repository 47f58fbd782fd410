/*
 * Wraps the search_square layout, a FrameLayout root that holds one SquareTextView found by id.
 * inflate builds the tree and passes its root to bind, which checks the single required child and
 * returns a holder, or throws naming the missing id.
 */
package com.ixletix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixletix.R;
import com.ixletix.widget.SquareTextView;

public final class SearchSquareBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final SquareTextView square;

  private SearchSquareBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout container,
      @NonNull SquareTextView square) {
    this.rootView = rootView;
    this.container = container;
    this.square = square;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchSquareBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchSquareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attaching is done separately so that the
    // inflated root, not the parent, reaches bind.
    View root = inflater.inflate(R.layout.search_square, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchSquareBinding bind(@NonNull View rootView) {
    // On a missing required view, break out with its id and report it.
    int id;
    missingId: {
      // The container field is the root itself, cast once here. A root that is not a FrameLayout
      // fails with ClassCastException before the child lookup runs.
      FrameLayout container = (FrameLayout) rootView;

      id = R.id.square;
      SquareTextView square = ViewBindings.findChildViewById(rootView, id);
      if (square == null) {
        break missingId;
      }

      return new SearchSquareBinding((FrameLayout) rootView, container, square);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
