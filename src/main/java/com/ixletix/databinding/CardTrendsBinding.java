/*
 * Binds the card_trends layout: a ConstraintLayout card with a LinearLayout named categories, an
 * ImageView and a title TextView. inflate inflates it under an optional parent and calls bind.
 * bind resolves the three children in order and then casts the root. If a child is missing, it
 * throws NullPointerException naming the first id not found.
 */
package com.ixletix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixletix.R;

public final class CardTrendsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout categories;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView title;

  @NonNull
  public final ConstraintLayout trendCardWrapper;

  private CardTrendsBinding(@NonNull ConstraintLayout rootView, @NonNull LinearLayout categories,
      @NonNull ImageView image, @NonNull TextView title,
      @NonNull ConstraintLayout trendCardWrapper) {
    this.rootView = rootView;
    this.categories = categories;
    this.image = image;
    this.title = title;
    this.trendCardWrapper = trendCardWrapper;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CardTrendsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CardTrendsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent without attaching gives the root matching layout params. addView below
    // attaches it when asked, which needs a non-null parent.
    View root = inflater.inflate(R.layout.card_trends, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardTrendsBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which is then reported.
    int id;
    missingId: {
      id = R.id.categories;
      LinearLayout categories = ViewBindings.findChildViewById(rootView, id);
      if (categories == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      // This id comes from butterknife.R rather than com.ixletix.R, so the lookup matches the view
      // carrying that library-defined id.
      id = butterknife.R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast follows the lookups, so missing children are reported before a wrong root type
      // would fail.
      ConstraintLayout trendCardWrapper = (ConstraintLayout) rootView;

      return new CardTrendsBinding((ConstraintLayout) rootView, categories, image, title,
          trendCardWrapper);
    }
    // Reports the resource name of the id that failed. For example, it names image when only that
    // child is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
