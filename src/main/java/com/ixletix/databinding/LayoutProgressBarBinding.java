/*
 * Holds a LinearLayout root and the ImageView inside it. It is used both on its own through
 * inflate and nested inside other bindings through bind on an already inflated view. Because bind
 * receives that root directly, it never looks the root up by id. It searches only among the root's
 * children for the image, and throws if that child is absent.
 */
package com.ixletix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixletix.R;

/**
 * Binding for layout_progress_bar, the progress overlay included by many screens. Its root is the
 * progressBarLayout itself, whatever id the including layout gives it.
 */
public final class LayoutProgressBarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout progressBarLayout;

  @NonNull
  public final ImageView progressbar;

  private LayoutProgressBarBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout progressBarLayout, @NonNull ImageView progressbar) {
    this.rootView = rootView;
    this.progressBarLayout = progressBarLayout;
    this.progressbar = progressbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutProgressBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutProgressBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_progress_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutProgressBarBinding bind(@NonNull View rootView) {
    // This cast runs before any lookup. A root that is not a LinearLayout therefore throws
    // ClassCastException without the missing-view message.
    LinearLayout progressBarLayout = (LinearLayout) rootView;

    int id;
    missingId: {
      id = R.id.progressbar;
      // Only this one child is required. If it is absent, id still holds R.id.progressbar and the
      // message names it.
      ImageView progressbar = ViewBindings.findChildViewById(rootView, id);
      if (progressbar == null) {
        break missingId;
      }

      return new LayoutProgressBarBinding((LinearLayout) rootView, progressBarLayout, progressbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
