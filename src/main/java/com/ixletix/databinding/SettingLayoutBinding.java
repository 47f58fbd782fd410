/*
 * Binds the setting_layout tree, rooted at a RelativeLayout, to typed fields: a left panel, a
 * toolbar, an optional right panel, and a nested LayoutProgressBarBinding for the progress bar
 * subtree. bind checks the required children in order. It passes the found progressBarLayout view
 * to LayoutProgressBarBinding.bind and stores that result rather than the raw view.
 */
package com.ixletix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixletix.R;

public final class SettingLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final View leftPanel;

  @NonNull
  public final LayoutProgressBarBinding progressBarLayout;

  /**
   * Null when the inflated variant has no rightPanel, so callers must check it before use.
   */
  @Nullable
  public final FrameLayout rightPanel;

  @NonNull
  public final Toolbar toolbar;

  private SettingLayoutBinding(@NonNull RelativeLayout rootView, @NonNull View leftPanel,
      @NonNull LayoutProgressBarBinding progressBarLayout, @Nullable FrameLayout rightPanel,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.leftPanel = leftPanel;
    this.progressBarLayout = progressBarLayout;
    this.rightPanel = rightPanel;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.setting_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingLayoutBinding bind(@NonNull View rootView) {
    // On a missing required view, break out with its id and report it.
    int id;
    missingId: {
      // Lookups run leftPanel, progressBarLayout, rightPanel, toolbar. If leftPanel is missing,
      // the block breaks before the toolbar is ever searched.
      id = R.id.leftPanel;
      View leftPanel = ViewBindings.findChildViewById(rootView, id);
      if (leftPanel == null) {
        break missingId;
      }

      id = R.id.progressBarLayout;
      View progressBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (progressBarLayout == null) {
        break missingId;
      }
      // Wrapping the raw view here lets callers reach the progress bar's children through the
      // nested binding's fields.
      LayoutProgressBarBinding binding_progressBarLayout = LayoutProgressBarBinding.bind(progressBarLayout);

      // Optional: not present in every layout variant.
      FrameLayout rightPanel = ViewBindings.findChildViewById(rootView, R.id.rightPanel);

      // The rightPanel lookup left id unchanged because its absence is never reported. The toolbar
      // is required, so id is set first so the message can name it if it is absent.
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new SettingLayoutBinding((RelativeLayout) rootView, leftPanel,
          binding_progressBarLayout, rightPanel, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
