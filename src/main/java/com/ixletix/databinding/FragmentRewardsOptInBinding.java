/*
 * Gives typed access to the six named views of the rewards opt-in layout, whose root is a
 * ConstraintLayout. inflate builds the view tree and forwards its root to bind. bind looks up the
 * views in a fixed order and either returns a fully populated binding or throws, naming the first
 * id it could not find.
 */
package com.ixletix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixletix.R;

public final class FragmentRewardsOptInBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button activateBtn;

  @NonNull
  public final ImageView closeBtn;

  @NonNull
  public final TextView description;

  /**
   * A Guideline is an invisible helper that only positions other constrained views, yet bind still
   * requires it, so removing it from the layout makes bind fail.
   */
  @NonNull
  public final Guideline guidelineSplit;

  @NonNull
  public final TextView headerTitle;

  @NonNull
  public final TextView terms;

  private FragmentRewardsOptInBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button activateBtn, @NonNull ImageView closeBtn, @NonNull TextView description,
      @NonNull Guideline guidelineSplit, @NonNull TextView headerTitle, @NonNull TextView terms) {
    this.rootView = rootView;
    this.activateBtn = activateBtn;
    this.closeBtn = closeBtn;
    this.description = description;
    this.guidelineSplit = guidelineSplit;
    this.headerTitle = headerTitle;
    this.terms = terms;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRewardsOptInBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRewardsOptInBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false so that the inflated root, not the parent, is returned for
    // bind; parent is passed only for its layout params.
    View root = inflater.inflate(R.layout.fragment_rewards_opt_in, parent, false);
    // Requires a non-null parent whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRewardsOptInBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id for the error below.
    int id;
    // If closeBtn and terms are both missing, the search stops at closeBtn and terms is never
    // checked.
    missingId: {
      id = R.id.activateBtn;
      Button activateBtn = ViewBindings.findChildViewById(rootView, id);
      if (activateBtn == null) {
        break missingId;
      }

      id = R.id.closeBtn;
      ImageView closeBtn = ViewBindings.findChildViewById(rootView, id);
      if (closeBtn == null) {
        break missingId;
      }

      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.guideline_split;
      Guideline guidelineSplit = ViewBindings.findChildViewById(rootView, id);
      if (guidelineSplit == null) {
        break missingId;
      }

      id = R.id.header_title;
      TextView headerTitle = ViewBindings.findChildViewById(rootView, id);
      if (headerTitle == null) {
        break missingId;
      }

      id = R.id.terms;
      TextView terms = ViewBindings.findChildViewById(rootView, id);
      if (terms == null) {
        break missingId;
      }

      // The root is cast only after all six views are found, so a wrong root type shows up as
      // ClassCastException here rather than as the missing-view error.
      return new FragmentRewardsOptInBinding((ConstraintLayout) rootView, activateBtn, closeBtn,
          description, guidelineSplit, headerTitle, terms);
    }
    // Produces names such as com.ixletix:id/closeBtn for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
