/*
 * Binds the fragment_refine_keywords layout to its one search field, a GeneralEditText inside a
 * FractionTranslateRelativeLayout root. inflate builds the tree and passes it to bind, which finds
 * the field by id. When that id is absent, bind throws NullPointerException naming it, so any
 * returned binding holds both views.
 */
package com.ixletix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixletix.R;
import com.ixletix.widget.FractionTranslateRelativeLayout;
import com.ixletix.widget.GeneralEditText;

public final class FragmentRefineKeywordsBinding implements ViewBinding {
  @NonNull
  private final FractionTranslateRelativeLayout rootView;

  @NonNull
  public final GeneralEditText searchBar;

  private FragmentRefineKeywordsBinding(@NonNull FractionTranslateRelativeLayout rootView,
      @NonNull GeneralEditText searchBar) {
    this.rootView = rootView;
    this.searchBar = searchBar;
  }

  @Override
  @NonNull
  public FractionTranslateRelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRefineKeywordsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRefineKeywordsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached returns the layout root for bind, while the parent's layout params
    // still apply. A true attachToParent then adds the root by hand and requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.fragment_refine_keywords, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRefineKeywordsBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // With one required view the block has a single exit: when the break is taken, id is still
    // search_bar and its resource name goes into the message.
    missingId: {
      id = R.id.search_bar;
      // findChildViewById searches the root's children and their descendants, not the root itself,
      // and yields null when none matches.
      GeneralEditText searchBar = ViewBindings.findChildViewById(rootView, id);
      if (searchBar == null) {
        break missingId;
      }

      // ClassCastException results if the root is another type than
      // FractionTranslateRelativeLayout.
      return new FragmentRefineKeywordsBinding((FractionTranslateRelativeLayout) rootView,
          searchBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
