/*
 * Holds the views of a layout whose LinearLayout root contains a TabLayout and a RecyclerView.
 * inflate creates the tree and delegates to bind, which looks up both children in order. bind
 * either returns a binding with both set or throws, naming the first one it could not find.
 * Callers reach the tabs and the list through the public fields, and the root through getRoot.
 */
package com.ixletix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.tabs.TabLayout;
import com.ixletix.R;

/**
 * Binding for fragment_shop_tab: the department tabs over the list of its categories.
 */
public final class FragmentShopTabBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TabLayout genderTabs;

  @NonNull
  public final RecyclerView recyclerView;

  private FragmentShopTabBinding(@NonNull LinearLayout rootView, @NonNull TabLayout genderTabs,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.genderTabs = genderTabs;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentShopTabBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentShopTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_shop_tab, parent, false);
    // Attaching by hand after inflating with attachToRoot false means the value passed to bind is
    // always the inflated layout, never the parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentShopTabBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // genderTabs is checked first, so a layout lacking both views reports genderTabs' id.
      id = R.id.genderTabs;
      TabLayout genderTabs = ViewBindings.findChildViewById(rootView, id);
      if (genderTabs == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      return new FragmentShopTabBinding((LinearLayout) rootView, genderTabs, recyclerView);
    }
    // getResourceName expands the int id into its full package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
