/*
 * Binds the fragment_refine_filter_sort layout, whose single view is a ListView serving as both
 * root and list field. The inflate overloads produce the tree and bind casts the root, so no id
 * lookup happens and no missing-view error can arise.
 */
package com.ixletix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixletix.R;

public final class FragmentRefineFilterSortBinding implements ViewBinding {
  @NonNull
  private final ListView rootView;

  @NonNull
  public final ListView listView;

  private FragmentRefineFilterSortBinding(@NonNull ListView rootView, @NonNull ListView listView) {
    this.rootView = rootView;
    this.listView = listView;
  }

  @Override
  @NonNull
  public ListView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRefineFilterSortBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRefineFilterSortBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false flag keeps the returned view the layout root instead of the parent. A caller
    // asking to attach must pass a non-null parent, which receives the root through addView.
    View root = inflater.inflate(R.layout.fragment_refine_filter_sort, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRefineFilterSortBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Any non-ListView root throws ClassCastException here; the two fields always refer to one
    // object.
    ListView listView = (ListView) rootView;

    return new FragmentRefineFilterSortBinding((ListView) rootView, listView);
  }
}
