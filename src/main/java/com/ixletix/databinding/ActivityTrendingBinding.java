/*
 * Binds activity_trending and gives typed access to its tabs and pager. The root is exposed twice,
 * through getRoot and as trendingWrapper, because the layout's root is the trending_wrapper view.
 * Only navTabs and viewpager are searched for, and a missing one stops bind with a
 * NullPointerException naming it.
 */
package com.ixletix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.ixletix.R;

/**
 * Binding for activity_trending: the pager of the trending pages under its tabs, in the
 * trending_wrapper RelativeLayout root.
 */
public final class ActivityTrendingBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TabLayout navTabs;

  @NonNull
  public final RelativeLayout trendingWrapper;

  @NonNull
  public final ViewPager viewpager;

  private ActivityTrendingBinding(@NonNull RelativeLayout rootView, @NonNull TabLayout navTabs,
      @NonNull RelativeLayout trendingWrapper, @NonNull ViewPager viewpager) {
    this.rootView = rootView;
    this.navTabs = navTabs;
    this.trendingWrapper = trendingWrapper;
    this.viewpager = viewpager;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTrendingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTrendingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_trending, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTrendingBinding bind(@NonNull View rootView) {
    // The root is cast before any lookup, so a root that is not a RelativeLayout throws
    // ClassCastException even when both children exist. No findChildViewById call is made for this
    // view, since the search covers only the root's descendants.
    RelativeLayout trendingWrapper = (RelativeLayout) rootView;

    int id;
    missingId: {
      id = R.id.navTabs;
      TabLayout navTabs = ViewBindings.findChildViewById(rootView, id);
      if (navTabs == null) {
        break missingId;
      }

      // The id is viewpager in lower case, unlike the viewPager ids bound in
      // ActivityAppLandingBinding and ActivityMyBrandsBinding.
      id = R.id.viewpager;
      ViewPager viewpager = ViewBindings.findChildViewById(rootView, id);
      if (viewpager == null) {
        break missingId;
      }

      return new ActivityTrendingBinding((RelativeLayout) rootView, navTabs, trendingWrapper,
          viewpager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
