/*
 * Holds typed references to the views of the brand_feed_item layout: a RelativeLayout root, a
 * Button, a TextView and a RecyclerView. Either inflate overload inflates the layout and passes
 * the result to bind. bind finds each child by id and builds the instance, and it can also be
 * called on a view inflated elsewhere. The fields are final and set once in the private
 * constructor, so an instance keeps the views found at bind time.
 */
package com.ixletix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixletix.R;

public final class BrandFeedItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout brandFeedItemWrapper;

  @NonNull
  public final Button brandSeeAllButton;

  @NonNull
  public final TextView brandTitle;

  @NonNull
  public final RecyclerView prodRecyclerView;

  private BrandFeedItemBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout brandFeedItemWrapper, @NonNull Button brandSeeAllButton,
      @NonNull TextView brandTitle, @NonNull RecyclerView prodRecyclerView) {
    this.rootView = rootView;
    this.brandFeedItemWrapper = brandFeedItemWrapper;
    this.brandSeeAllButton = brandSeeAllButton;
    this.brandTitle = brandTitle;
    this.prodRecyclerView = prodRecyclerView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BrandFeedItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BrandFeedItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent without attaching lets the inflater build the root's layout params from that
    // parent. Attaching is done separately below, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.brand_feed_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BrandFeedItemBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which is then reported.
    int id;
    missingId: {
      // This cast runs before any lookup, so a root that is not a RelativeLayout fails with
      // ClassCastException rather than a missing-view error.
      RelativeLayout brandFeedItemWrapper = (RelativeLayout) rootView;

      id = R.id.brandSeeAllButton;
      Button brandSeeAllButton = ViewBindings.findChildViewById(rootView, id);
      if (brandSeeAllButton == null) {
        break missingId;
      }

      id = R.id.brandTitle;
      TextView brandTitle = ViewBindings.findChildViewById(rootView, id);
      if (brandTitle == null) {
        break missingId;
      }

      id = R.id.prodRecyclerView;
      RecyclerView prodRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (prodRecyclerView == null) {
        break missingId;
      }

      return new BrandFeedItemBinding((RelativeLayout) rootView, brandFeedItemWrapper,
          brandSeeAllButton, brandTitle, prodRecyclerView);
    }
    // id still holds the last id tried, which is the first one not found. getResourceName turns it
    // into a name such as com.ixletix:id/brandTitle for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
