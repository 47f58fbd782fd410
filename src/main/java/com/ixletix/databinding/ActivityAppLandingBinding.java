/*
 * Holds typed references to the views of activity_app_landing, so callers need no repeated
 * findViewById calls. inflate builds the view tree from the layout and then calls bind. bind is
 * also the entry point for a tree inflated elsewhere: it looks up all twenty required ids in turn,
 * and the private constructor only stores what bind found. Every field is set once, and the
 * DrawerLayout root comes back from getRoot. A missing id stops binding with a
 * NullPointerException that names that id.
 */
package com.ixletix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.ixletix.R;

/**
 * Binding for activity_app_landing: the landing toolbar with category spinner, search and alerts,
 * the browse tabs and pager, the search results, the content frame, the bottom bar, the search
 * button and the progress overlay, in a CoordinatorLayout inside the DrawerLayout root.
 */
public final class ActivityAppLandingBinding implements ViewBinding {
  /**
   * The DrawerLayout that the layout was inflated or bound from; it is kept private and exposed
   * only through getRoot.
   */
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final TextView alertsBadgeView;

  @NonNull
  public final AppBarLayout appbar;

  /**
   * Bound from the id bottom_bar. The snake_case ids bottom_bar, content_frame and
   * coordinator_layout map to camelCase fields.
   */
  @NonNull
  public final BottomNavigationView bottomBar;

  @NonNull
  public final Spinner catSpinner;

  @NonNull
  public final TextView clearRecentText;

  @NonNull
  public final FrameLayout contentFrame;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final FloatingActionButton fab;

  @NonNull
  public final TextView lblBadgeView;

  /**
   * This TabLayout is separate from tabLayout below; each is looked up by its own id and neither
   * stands in for the other.
   */
  @NonNull
  public final TabLayout navTabs;

  /**
   * Holds the binding built from the view with id progressBar, not the view itself.
   */
  @NonNull
  public final LayoutProgressBarBinding progressBar;

  @NonNull
  public final LinearLayout recentSearchHeader;

  @NonNull
  public final RecyclerView searchResultRecyclerView;

  @NonNull
  public final SearchView searchView;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final FrameLayout toolbarAlerts;

  @NonNull
  public final ImageView toolbarSettings;

  @NonNull
  public final LinearLayout toolbarWrapper;

  @NonNull
  public final ViewPager viewPager;

  /**
   * Only bind calls this, after every lookup has succeeded, so no argument is null here. The
   * parameter order must match the argument list in bind's final return.
   */
  private ActivityAppLandingBinding(@NonNull DrawerLayout rootView,
      @NonNull TextView alertsBadgeView,
      @NonNull AppBarLayout appbar,
      @NonNull BottomNavigationView bottomBar,
      @NonNull Spinner catSpinner,
      @NonNull TextView clearRecentText,
      @NonNull FrameLayout contentFrame,
      @NonNull CoordinatorLayout coordinatorLayout,
      @NonNull FloatingActionButton fab,
      @NonNull TextView lblBadgeView,
      @NonNull TabLayout navTabs,
      @NonNull LayoutProgressBarBinding progressBar,
      @NonNull LinearLayout recentSearchHeader,
      @NonNull RecyclerView searchResultRecyclerView,
      @NonNull SearchView searchView,
      @NonNull TabLayout tabLayout,
      @NonNull Toolbar toolbar,
      @NonNull FrameLayout toolbarAlerts,
      @NonNull ImageView toolbarSettings,
      @NonNull LinearLayout toolbarWrapper,
      @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.alertsBadgeView = alertsBadgeView;
    this.appbar = appbar;
    this.bottomBar = bottomBar;
    this.catSpinner = catSpinner;
    this.clearRecentText = clearRecentText;
    this.contentFrame = contentFrame;
    this.coordinatorLayout = coordinatorLayout;
    this.fab = fab;
    this.lblBadgeView = lblBadgeView;
    this.navTabs = navTabs;
    this.progressBar = progressBar;
    this.recentSearchHeader = recentSearchHeader;
    this.searchResultRecyclerView = searchResultRecyclerView;
    this.searchView = searchView;
    this.tabLayout = tabLayout;
    this.toolbar = toolbar;
    this.toolbarAlerts = toolbarAlerts;
    this.toolbarSettings = toolbarSettings;
    this.toolbarWrapper = toolbarWrapper;
    this.viewPager = viewPager;
  }

  /**
   * Narrows ViewBinding.getRoot's View return type to DrawerLayout, so callers need no cast.
   */
  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAppLandingBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no LayoutParams from a container and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAppLandingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even when attaching, so inflate returns this layout's own root
    // rather than parent, and bind receives the right view. When a parent is given, it still
    // supplies the LayoutParams.
    View root = inflater.inflate(R.layout.activity_app_landing, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true, and parent must then be non-null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAppLandingBinding bind(@NonNull View rootView) {
    // id is declared outside the labeled block so that, after a break, it still holds the id whose
    // lookup just failed.
    int id;
    // Each lookup breaks out of this block on null. Only when every view is found does control
    // reach the return inside the block.
    missingId: {
      id = R.id.alertsBadgeView;
      // findChildViewById searches below rootView and returns null, rather than throwing, when the
      // id is absent.
      TextView alertsBadgeView = ViewBindings.findChildViewById(rootView, id);
      if (alertsBadgeView == null) {
        break missingId;
      }

      id = R.id.appbar;
      AppBarLayout appbar = ViewBindings.findChildViewById(rootView, id);
      if (appbar == null) {
        break missingId;
      }

      id = R.id.bottom_bar;
      BottomNavigationView bottomBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomBar == null) {
        break missingId;
      }

      id = R.id.catSpinner;
      Spinner catSpinner = ViewBindings.findChildViewById(rootView, id);
      if (catSpinner == null) {
        break missingId;
      }

      id = R.id.clearRecentText;
      TextView clearRecentText = ViewBindings.findChildViewById(rootView, id);
      if (clearRecentText == null) {
        break missingId;
      }

      id = R.id.content_frame;
      FrameLayout contentFrame = ViewBindings.findChildViewById(rootView, id);
      if (contentFrame == null) {
        break missingId;
      }

      id = R.id.coordinator_layout;
      CoordinatorLayout coordinatorLayout = ViewBindings.findChildViewById(rootView, id);
      if (coordinatorLayout == null) {
        break missingId;
      }

      id = R.id.fab;
      FloatingActionButton fab = ViewBindings.findChildViewById(rootView, id);
      if (fab == null) {
        break missingId;
      }

      id = R.id.lblBadgeView;
      TextView lblBadgeView = ViewBindings.findChildViewById(rootView, id);
      if (lblBadgeView == null) {
        break missingId;
      }

      id = R.id.navTabs;
      TabLayout navTabs = ViewBindings.findChildViewById(rootView, id);
      if (navTabs == null) {
        break missingId;
      }

      id = R.id.progressBar;
      // Fetched as a plain View because the id marks an included layout. It is wrapped only after
      // the null check.
      View progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }
      // The progressBar field keeps this binding, built from the included view, instead of the
      // view.
      LayoutProgressBarBinding binding_progressBar = LayoutProgressBarBinding.bind(progressBar);

      id = R.id.recentSearchHeader;
      LinearLayout recentSearchHeader = ViewBindings.findChildViewById(rootView, id);
      if (recentSearchHeader == null) {
        break missingId;
      }

      id = R.id.searchResultRecyclerView;
      RecyclerView searchResultRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (searchResultRecyclerView == null) {
        break missingId;
      }

      id = R.id.searchView;
      SearchView searchView = ViewBindings.findChildViewById(rootView, id);
      if (searchView == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbarAlerts;
      FrameLayout toolbarAlerts = ViewBindings.findChildViewById(rootView, id);
      if (toolbarAlerts == null) {
        break missingId;
      }

      id = R.id.toolbarSettings;
      ImageView toolbarSettings = ViewBindings.findChildViewById(rootView, id);
      if (toolbarSettings == null) {
        break missingId;
      }

      id = R.id.toolbarWrapper;
      LinearLayout toolbarWrapper = ViewBindings.findChildViewById(rootView, id);
      if (toolbarWrapper == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a DrawerLayout. Any other root fails here with
      // ClassCastException, even though all ids were found.
      return new ActivityAppLandingBinding((DrawerLayout) rootView, alertsBadgeView, appbar, bottomBar, catSpinner, clearRecentText, contentFrame, coordinatorLayout, fab, lblBadgeView, navTabs, binding_progressBar, recentSearchHeader, searchResultRecyclerView, searchView, tabLayout, toolbar, toolbarAlerts, toolbarSettings, toolbarWrapper, viewPager);
    }
    // Reached only through break, so id is the first missing view in lookup order. For example, if
    // fab and toolbar are both absent, the message names fab, given as its full package:type/entry
    // resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
