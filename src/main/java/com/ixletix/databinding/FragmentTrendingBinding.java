/*
 * Binds the fragment_trending layout, whose root is a FrameLayout, to ten child views. They
 * include a search view, a nested scroll container, a flexbox, a category RecyclerView, a brands
 * LinearLayout, several text views, an image button and a plain View. inflate creates the tree and
 * bind resolves every id in declaration order, throwing NullPointerException that names the first
 * id not found. The fields are final and set only through the private constructor from bind, so a
 * binding never holds a null view.
 */
package com.ixletix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixletix.R;
import com.ixletix.widget.FlexboxLayout;

public final class FragmentTrendingBinding implements ViewBinding {
  /**
   * A plain FrameLayout, unlike the FractionTranslateRelativeLayout roots of the refine layouts;
   * getRoot returns this type.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Typed only as View, so a widget of any class with the blankView id satisfies the lookup.
   */
  @NonNull
  public final View blankView;

  @NonNull
  public final FlexboxLayout flexboxLayout;

  @NonNull
  public final NestedScrollView nestedScrollView;

  /**
   * The lookup result is assigned to the AppCompat SearchView type, so a view of another
   * SearchView class with this id throws ClassCastException in bind.
   */
  @NonNull
  public final SearchView searchView;

  @NonNull
  public final TextView suggestText;

  @NonNull
  public final ImageButton suggestToggle;

  @NonNull
  public final LinearLayout topBrandsLinearLayout;

  @NonNull
  public final TextView topBrandsText;

  @NonNull
  public final TextView topCatText;

  /**
   * A RecyclerView shows nothing until the caller supplies a layout manager and adapter.
   */
  @NonNull
  public final RecyclerView topCategoriesRecyclerView;

  /**
   * Private; only bind constructs instances, after checking each of the ten views for null.
   */
  private FragmentTrendingBinding(@NonNull FrameLayout rootView, @NonNull View blankView,
      @NonNull FlexboxLayout flexboxLayout, @NonNull NestedScrollView nestedScrollView,
      @NonNull SearchView searchView, @NonNull TextView suggestText,
      @NonNull ImageButton suggestToggle, @NonNull LinearLayout topBrandsLinearLayout,
      @NonNull TextView topBrandsText, @NonNull TextView topCatText,
      @NonNull RecyclerView topCategoriesRecyclerView) {
    this.rootView = rootView;
    this.blankView = blankView;
    this.flexboxLayout = flexboxLayout;
    this.nestedScrollView = nestedScrollView;
    this.searchView = searchView;
    this.suggestText = suggestText;
    this.suggestToggle = suggestToggle;
    this.topBrandsLinearLayout = topBrandsLinearLayout;
    this.topBrandsText = topBrandsText;
    this.topCatText = topCatText;
    this.topCategoriesRecyclerView = topCategoriesRecyclerView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTrendingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTrendingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the returned view is the FrameLayout root, not the parent. A true
    // attachToParent adds it afterwards and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_trending, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTrendingBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Ten lookups run from blankView to topCategoriesRecyclerView. If searchView were missing, id
    // would stay searchView and the last six views would never be searched.
    missingId: {
      id = R.id.blankView;
      // findChildViewById searches beneath the root only and returns null for an absent id, which
      // triggers the break.
      View blankView = ViewBindings.findChildViewById(rootView, id);
      if (blankView == null) {
        break missingId;
      }

      id = R.id.flexboxLayout;
      FlexboxLayout flexboxLayout = ViewBindings.findChildViewById(rootView, id);
      if (flexboxLayout == null) {
        break missingId;
      }

      id = R.id.nestedScrollView;
      NestedScrollView nestedScrollView = ViewBindings.findChildViewById(rootView, id);
      if (nestedScrollView == null) {
        break missingId;
      }

      id = R.id.searchView;
      SearchView searchView = ViewBindings.findChildViewById(rootView, id);
      if (searchView == null) {
        break missingId;
      }

      id = R.id.suggestText;
      TextView suggestText = ViewBindings.findChildViewById(rootView, id);
      if (suggestText == null) {
        break missingId;
      }

      id = R.id.suggestToggle;
      ImageButton suggestToggle = ViewBindings.findChildViewById(rootView, id);
      if (suggestToggle == null) {
        break missingId;
      }

      id = R.id.topBrandsLinearLayout;
      LinearLayout topBrandsLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (topBrandsLinearLayout == null) {
        break missingId;
      }

      id = R.id.topBrandsText;
      TextView topBrandsText = ViewBindings.findChildViewById(rootView, id);
      if (topBrandsText == null) {
        break missingId;
      }

      id = R.id.topCatText;
      TextView topCatText = ViewBindings.findChildViewById(rootView, id);
      if (topCatText == null) {
        break missingId;
      }

      id = R.id.topCategoriesRecyclerView;
      RecyclerView topCategoriesRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (topCategoriesRecyclerView == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the view passed in is not a FrameLayout.
      return new FragmentTrendingBinding((FrameLayout) rootView, blankView, flexboxLayout,
          nestedScrollView, searchView, suggestText, suggestToggle, topBrandsLinearLayout,
          topBrandsText, topCatText, topCategoriesRecyclerView);
    }
    // getResourceName gives the id's full package-qualified entry name for the message, not the
    // bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
