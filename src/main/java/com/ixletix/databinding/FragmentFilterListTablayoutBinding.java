/*
 * Binds the fragment_filter_list_tablayout layout, a ConstraintLayout root with a TabLayout and
 * two RecyclerViews, heelRecyclerView and recycler_view. inflate creates the tree and passes it to
 * bind. bind finds the three children by ID in a fixed order and throws naming the first one
 * absent.
 */
package com.ixletix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.tabs.TabLayout;
import com.ixletix.R;

public final class FragmentFilterListTablayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TabLayout filterTabs;

  /**
   * A second, separate RecyclerView with its own ID; bind requires it as strictly as recyclerView.
   */
  @NonNull
  public final RecyclerView heelRecyclerView;

  @NonNull
  public final RecyclerView recyclerView;

  private FragmentFilterListTablayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull TabLayout filterTabs, @NonNull RecyclerView heelRecyclerView,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.filterTabs = filterTabs;
    this.heelRecyclerView = heelRecyclerView;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFilterListTablayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFilterListTablayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the view is added below only when asked; attachToParent true requires a
    // non-null parent, or addView throws.
    View root = inflater.inflate(R.layout.fragment_filter_list_tablayout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks filter_tabs, heelRecyclerView, then recycler_view. For example, a layout with tabs and
   * recycler_view but no heelRecyclerView fails on heelRecyclerView, and recycler_view is never
   * searched.
   */
  @NonNull
  public static FragmentFilterListTablayoutBinding bind(@NonNull View rootView) {
    // On a missing view, id holds its resource ID for the error below.
    int id;
    missingId: {
      id = R.id.filter_tabs;
      TabLayout filterTabs = ViewBindings.findChildViewById(rootView, id);
      if (filterTabs == null) {
        break missingId;
      }

      id = R.id.heelRecyclerView;
      RecyclerView heelRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (heelRecyclerView == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // The cast needs a ConstraintLayout root; any other root type throws ClassCastException.
      return new FragmentFilterListTablayoutBinding((ConstraintLayout) rootView, filterTabs,
          heelRecyclerView, recyclerView);
    }
    // id still holds the ID whose lookup returned null, and its resource name goes into the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
