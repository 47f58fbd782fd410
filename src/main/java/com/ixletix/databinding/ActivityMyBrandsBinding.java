/*
 * Holds typed references to the tabs, progress overlay, toolbar and pager of activity_my_brands,
 * under a FrameLayout root. inflate creates the view tree and passes its root to bind. bind checks
 * navTabs, progressBar, toolbar and viewPager in that order and throws a NullPointerException
 * naming the first id that is absent.
 */
package com.ixletix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.tabs.TabLayout;
import com.ixletix.R;
import com.ixletix.widget.CustomViewPager;

/**
 * Binding for activity_my_brands: toolbar, tabs and their pager, with the progress overlay on top.
 */
public final class ActivityMyBrandsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TabLayout navTabs;

  @NonNull
  public final LayoutProgressBarBinding progressBar;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Typed as the app's CustomViewPager. Because findChildViewById is generic, a view of another
   * class under this id fails with ClassCastException when bind assigns it.
   */
  @NonNull
  public final CustomViewPager viewPager;

  private ActivityMyBrandsBinding(@NonNull FrameLayout rootView, @NonNull TabLayout navTabs,
      @NonNull LayoutProgressBarBinding progressBar, @NonNull Toolbar toolbar,
      @NonNull CustomViewPager viewPager) {
    this.rootView = rootView;
    this.navTabs = navTabs;
    this.progressBar = progressBar;
    this.toolbar = toolbar;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMyBrandsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMyBrandsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so inflate returns the layout's own root. parent only contributes
    // LayoutParams until the root is added by hand.
    View root = inflater.inflate(R.layout.activity_my_brands, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMyBrandsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.navTabs;
      TabLayout navTabs = ViewBindings.findChildViewById(rootView, id);
      if (navTabs == null) {
        break missingId;
      }

      id = R.id.progressBar;
      View progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }
      // The overlay field stores this wrapping binding, so progressBar is a
      // LayoutProgressBarBinding rather than a View.
      LayoutProgressBarBinding binding_progressBar = LayoutProgressBarBinding.bind(progressBar);

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.viewPager;
      CustomViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      return new ActivityMyBrandsBinding((FrameLayout) rootView, navTabs, binding_progressBar,
          toolbar, viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
