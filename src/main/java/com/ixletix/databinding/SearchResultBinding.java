/*
 * Holds typed references to the four child views of the search_result layout, whose root must be a
 * ConstraintLayout. Either inflate path builds the view tree and hands its root to bind, which
 * finds each child by id and creates the immutable holder. Callers then read the public fields or
 * call getRoot. If any view is missing, bind throws before a holder exists, so a holder never has
 * null fields.
 */
package com.ixletix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixletix.R;

public final class SearchResultBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView filters;

  @NonNull
  public final TextView query;

  @NonNull
  public final ImageView searchCompletion;

  @NonNull
  public final ImageView searchIcon;

  private SearchResultBinding(@NonNull ConstraintLayout rootView, @NonNull TextView filters,
      @NonNull TextView query, @NonNull ImageView searchCompletion, @NonNull ImageView searchIcon) {
    this.rootView = rootView;
    this.filters = filters;
    this.query = query;
    this.searchCompletion = searchCompletion;
    this.searchIcon = searchIcon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchResultBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the inflater return the layout's own root, not the parent, and bind
    // needs that root; the parent is still used to build the root's layout params. When
    // attachToParent is true the parent must be non-null, or addView throws.
    View root = inflater.inflate(R.layout.search_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchResultBinding bind(@NonNull View rootView) {
    // On a missing required view, break out with its id and report it.
    int id;
    // Children are looked up in the order filters, query, searchCompletion, searchIcon, and id
    // holds the last one tried. If query is absent, for example, the block breaks with id equal to
    // R.id.query and the message names that resource.
    missingId: {
      id = R.id.filters;
      TextView filters = ViewBindings.findChildViewById(rootView, id);
      if (filters == null) {
        break missingId;
      }

      id = R.id.query;
      TextView query = ViewBindings.findChildViewById(rootView, id);
      if (query == null) {
        break missingId;
      }

      id = R.id.searchCompletion;
      ImageView searchCompletion = ViewBindings.findChildViewById(rootView, id);
      if (searchCompletion == null) {
        break missingId;
      }

      id = R.id.searchIcon;
      ImageView searchIcon = ViewBindings.findChildViewById(rootView, id);
      if (searchIcon == null) {
        break missingId;
      }

      return new SearchResultBinding((ConstraintLayout) rootView, filters, query, searchCompletion,
          searchIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
