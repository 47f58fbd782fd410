/*
 * Binds the search_big_square layout, whose whole tree is a single TextView, so getRoot() and
 * square return the same view.
 */
package com.ixletix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixletix.R;

public final class SearchBigSquareBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView square;

  private SearchBigSquareBinding(@NonNull TextView rootView, @NonNull TextView square) {
    this.rootView = rootView;
    this.square = square;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchBigSquareBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchBigSquareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.search_big_square, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchBigSquareBinding bind(@NonNull View rootView) {
    // No child lookup is needed here, so this explicit null guard is the only check; @NonNull is
    // not enforced at runtime.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root is the square itself; a root that is not a TextView throws ClassCastException here.
    TextView square = (TextView) rootView;

    return new SearchBigSquareBinding((TextView) rootView, square);
  }
}
