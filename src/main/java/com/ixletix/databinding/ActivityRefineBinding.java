/*
 * Holds typed references to the views of the activity_refine layout under a RelativeLayout root:
 * two filter checkboxes, content and footer containers, left and right panels and a toolbar.
 * inflate builds the layout and passes it to bind, which checks each required view in order and
 * throws on the first missing one. Unlike in ActivityProductGridOldBinding, clearFilters, footer,
 * leftPanel and rightPanel are required here.
 */
package com.ixletix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixletix.R;

public final class ActivityRefineBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CheckBox applyFilters;

  @NonNull
  public final CheckBox clearFilters;

  @NonNull
  public final LinearLayout contentFrame;

  @NonNull
  public final LinearLayout footer;

  @NonNull
  public final FrameLayout leftPanel;

  /**
   * Same object as rootView; bind fills it from the root itself rather than from a child lookup.
   */
  @NonNull
  public final RelativeLayout relRoot;

  @NonNull
  public final FrameLayout rightPanel;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Private: bind is the only caller and passes non-null values for every view.
   */
  private ActivityRefineBinding(@NonNull RelativeLayout rootView, @NonNull CheckBox applyFilters,
      @NonNull CheckBox clearFilters, @NonNull LinearLayout contentFrame,
      @NonNull LinearLayout footer, @NonNull FrameLayout leftPanel,
      @NonNull RelativeLayout relRoot, @NonNull FrameLayout rightPanel,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.applyFilters = applyFilters;
    this.clearFilters = clearFilters;
    this.contentFrame = contentFrame;
    this.footer = footer;
    this.leftPanel = leftPanel;
    this.relRoot = relRoot;
    this.rightPanel = rightPanel;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRefineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRefineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached; when attachToParent is true the root is added to parent, which must
    // then be non-null.
    View root = inflater.inflate(R.layout.activity_refine, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRefineBinding bind(@NonNull View rootView) {
    // Required views are looked up in turn; the first missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.applyFilters;
      CheckBox applyFilters = ViewBindings.findChildViewById(rootView, id);
      if (applyFilters == null) {
        break missingId;
      }

      id = R.id.clearFilters;
      CheckBox clearFilters = ViewBindings.findChildViewById(rootView, id);
      if (clearFilters == null) {
        break missingId;
      }

      id = R.id.content_frame;
      LinearLayout contentFrame = ViewBindings.findChildViewById(rootView, id);
      if (contentFrame == null) {
        break missingId;
      }

      id = R.id.footer;
      LinearLayout footer = ViewBindings.findChildViewById(rootView, id);
      if (footer == null) {
        break missingId;
      }

      id = R.id.leftPanel;
      FrameLayout leftPanel = ViewBindings.findChildViewById(rootView, id);
      if (leftPanel == null) {
        break missingId;
      }

      // The root cast happens between lookups, so a root that is not a RelativeLayout fails with
      // ClassCastException only after applyFilters through leftPanel were found.
      RelativeLayout relRoot = (RelativeLayout) rootView;

      id = R.id.rightPanel;
      FrameLayout rightPanel = ViewBindings.findChildViewById(rootView, id);
      if (rightPanel == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // rootView and relRoot are passed the same view, cast twice.
      return new ActivityRefineBinding((RelativeLayout) rootView, applyFilters, clearFilters,
          contentFrame, footer, leftPanel, relRoot, rightPanel, toolbar);
    }
    // Reached only via a break; id names the first missing view, so a layout without content_frame
    // yields a message ending in id/content_frame.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
