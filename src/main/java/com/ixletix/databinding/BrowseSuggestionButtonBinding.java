/*
 * Binds the browse_suggestion_button layout, whose root is itself a Button with no children to
 * look up. inflate inflates it under an optional parent and calls bind, which only checks and
 * casts the root.
 */
package com.ixletix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixletix.R;

public final class BrowseSuggestionButtonBinding implements ViewBinding {
  @NonNull
  private final Button rootView;

  @NonNull
  public final Button browseSuggestionButton;

  private BrowseSuggestionButtonBinding(@NonNull Button rootView,
      @NonNull Button browseSuggestionButton) {
    this.rootView = rootView;
    this.browseSuggestionButton = browseSuggestionButton;
  }

  @Override
  @NonNull
  public Button getRoot() {
    return rootView;
  }

  @NonNull
  public static BrowseSuggestionButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BrowseSuggestionButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.browse_suggestion_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BrowseSuggestionButtonBinding bind(@NonNull View rootView) {
    // Explicit check despite the annotation, so a null root fails here with the message rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a Button throws ClassCastException here, and no id lookup is needed.
    Button browseSuggestionButton = (Button) rootView;

    return new BrowseSuggestionButtonBinding((Button) rootView, browseSuggestionButton);
  }
}
