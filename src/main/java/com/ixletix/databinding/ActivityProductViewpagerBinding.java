/*
 * Gives typed access to the views of the product image pager layout, whose root is a FrameLayout.
 * inflate builds the tree from activity_product_viewpager and passes its root to bind. bind finds
 * the back arrow, close button, pager and zoomable image view by ID and hands them, with the root,
 * to the private constructor.
 */
package com.ixletix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.ixletix.R;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

public final class ActivityProductViewpagerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView backArrow;

  @NonNull
  public final ImageView closeBtn;

  @NonNull
  public final FrameLayout frameWrapper;

  @NonNull
  public final ViewPager viewPager;

  @NonNull
  public final ImageViewTouch zoomImage;

  private ActivityProductViewpagerBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView backArrow, @NonNull ImageView closeBtn, @NonNull FrameLayout frameWrapper,
      @NonNull ViewPager viewPager, @NonNull ImageViewTouch zoomImage) {
    this.rootView = rootView;
    this.backArrow = backArrow;
    this.closeBtn = closeBtn;
    this.frameWrapper = frameWrapper;
    this.viewPager = viewPager;
    this.zoomImage = zoomImage;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityProductViewpagerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityProductViewpagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the layout root itself. Attaching, which needs a non-null
    // parent, is done just below.
    View root = inflater.inflate(R.layout.activity_product_viewpager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws a NullPointerException naming the first child it cannot find, so no returned binding
   * has a null field.
   */
  @NonNull
  public static ActivityProductViewpagerBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing ID is reported.
    int id;
    missingId: {
      id = R.id.backArrow;
      ImageView backArrow = ViewBindings.findChildViewById(rootView, id);
      if (backArrow == null) {
        break missingId;
      }

      id = R.id.close_btn;
      ImageView closeBtn = ViewBindings.findChildViewById(rootView, id);
      if (closeBtn == null) {
        break missingId;
      }

      // frameWrapper is the root itself, taken by cast without a lookup. id still holds
      // R.id.close_btn, which does not matter because no break can follow here.
      FrameLayout frameWrapper = (FrameLayout) rootView;

      id = R.id.viewPager;
      ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      id = R.id.zoomImage;
      ImageViewTouch zoomImage = ViewBindings.findChildViewById(rootView, id);
      if (zoomImage == null) {
        break missingId;
      }

      // rootView and frameWrapper end up as the same FrameLayout object.
      return new ActivityProductViewpagerBinding((FrameLayout) rootView, backArrow, closeBtn,
          frameWrapper, viewPager, zoomImage);
    }
    // Reached only by a break. getResourceName gives the readable name of whichever ID was last
    // assigned.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
