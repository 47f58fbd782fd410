/*
 * Binds the fragment_favorite_pager layout, whose ConstraintLayout root is exposed both through
 * getRoot and through the fragmentFavoritePager field, together with the get_notified Button and a
 * ViewPager2. inflate creates the tree and passes it to bind. bind finds the two children by ID,
 * or throws with the name of the first one that is absent.
 */
package com.ixletix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.ixletix.R;

public final class FragmentFavoritePagerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Refers to the same object as rootView, so it always matches getRoot().
   */
  @NonNull
  public final ConstraintLayout fragmentFavoritePager;

  @NonNull
  public final Button getNotified;

  @NonNull
  public final ViewPager2 viewPager;

  private FragmentFavoritePagerBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout fragmentFavoritePager, @NonNull Button getNotified,
      @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.fragmentFavoritePager = fragmentFavoritePager;
    this.getNotified = getNotified;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFavoritePagerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFavoritePagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false here so the view is added only below, and only when attachToParent is true,
    // which then needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_favorite_pager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFavoritePagerBinding bind(@NonNull View rootView) {
    // On a missing view, id holds its resource ID for the error below.
    int id;
    missingId: {
      // Taken from the root itself rather than looked up, because findChildViewById does not match
      // the root. The cast throws ClassCastException if the root is not a ConstraintLayout, and it
      // can never break to the error below.
      ConstraintLayout fragmentFavoritePager = (ConstraintLayout) rootView;

      // The lookups start here, so a break always leaves a valid id for the message.
      id = R.id.get_notified;
      Button getNotified = ViewBindings.findChildViewById(rootView, id);
      if (getNotified == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      return new FragmentFavoritePagerBinding((ConstraintLayout) rootView, fragmentFavoritePager,
          getNotified, viewPager);
    }
    // Builds the message from the resource name of whichever of get_notified or viewPager failed
    // first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
