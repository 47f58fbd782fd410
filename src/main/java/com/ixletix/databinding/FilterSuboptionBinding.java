/*
 * Wraps the filter_suboption row layout: inflate builds the view tree and passes its root to bind.
 * bind finds six child views by id, casts the root to ConstraintLayout and stores everything in
 * final fields. The row's root also serves as rowWrapper, so getRoot() and rowWrapper return the
 * same object. If the layout lacks any of the six ids, bind throws instead of returning a partly
 * filled binding.
 */
package com.ixletix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixletix.R;

public final class FilterSuboptionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView cashBackRate;

  @NonNull
  public final TextView cashBackRateUnder;

  @NonNull
  public final ImageView filterCheckmark;

  @NonNull
  public final ImageView filterIcon;

  @NonNull
  public final TextView filterName;

  @NonNull
  public final TextView prodCount;

  @NonNull
  public final ConstraintLayout rowWrapper;

  /**
   * Private, so instances come only from bind, after every view has been found.
   */
  private FilterSuboptionBinding(@NonNull ConstraintLayout rootView, @NonNull TextView cashBackRate,
      @NonNull TextView cashBackRateUnder, @NonNull ImageView filterCheckmark,
      @NonNull ImageView filterIcon, @NonNull TextView filterName, @NonNull TextView prodCount,
      @NonNull ConstraintLayout rowWrapper) {
    this.rootView = rootView;
    this.cashBackRate = cashBackRate;
    this.cashBackRateUnder = cashBackRateUnder;
    this.filterCheckmark = filterCheckmark;
    this.filterIcon = filterIcon;
    this.filterName = filterName;
    this.prodCount = prodCount;
    this.rowWrapper = rowWrapper;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FilterSuboptionBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to build LayoutParams from, so the root's
    // XML layout_ attributes are not turned into LayoutParams until something adds the row to a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FilterSuboptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching, so the returned View is the row root
    // rather than parent, and parent only supplies LayoutParams. If attachToParent is true, parent
    // must be non-null, or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.filter_suboption, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FilterSuboptionBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run in a fixed order and stop at the first miss, with id keeping that view's id.
      // For example, if filterIcon is absent, cashBackRate, cashBackRateUnder and filterCheckmark
      // were already found, and id equals R.id.filterIcon.
      id = R.id.cashBackRate;
      TextView cashBackRate = ViewBindings.findChildViewById(rootView, id);
      if (cashBackRate == null) {
        break missingId;
      }

      id = R.id.cashBackRateUnder;
      TextView cashBackRateUnder = ViewBindings.findChildViewById(rootView, id);
      if (cashBackRateUnder == null) {
        break missingId;
      }

      id = R.id.filterCheckmark;
      ImageView filterCheckmark = ViewBindings.findChildViewById(rootView, id);
      if (filterCheckmark == null) {
        break missingId;
      }

      id = R.id.filterIcon;
      ImageView filterIcon = ViewBindings.findChildViewById(rootView, id);
      if (filterIcon == null) {
        break missingId;
      }

      id = R.id.filterName;
      TextView filterName = ViewBindings.findChildViewById(rootView, id);
      if (filterName == null) {
        break missingId;
      }

      id = R.id.prodCount;
      TextView prodCount = ViewBindings.findChildViewById(rootView, id);
      if (prodCount == null) {
        break missingId;
      }

      // rowWrapper is the root itself, so it is cast rather than searched for. A root that is not
      // a ConstraintLayout throws ClassCastException here.
      ConstraintLayout rowWrapper = (ConstraintLayout) rootView;

      return new FilterSuboptionBinding((ConstraintLayout) rootView, cashBackRate,
          cashBackRateUnder, filterCheckmark, filterIcon, filterName, prodCount, rowWrapper);
    }
    // The message reads, for example, "Missing required view with ID: com.ixletix:id/prodCount".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
