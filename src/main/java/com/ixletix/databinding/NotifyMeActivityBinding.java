/*
 * Holds the views of a layout whose LinearLayout root contains an ImageButton and two Buttons. The
 * inflate overloads produce the tree and hand it to bind, which looks up the three in a fixed
 * order and builds the binding only when all are found. Screens take the root from getRoot and
 * attach click handling to the public button fields themselves, because this type sets no
 * listeners.
 */
package com.ixletix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixletix.R;

/**
 * Binding for notify_me_activity, the prompt to turn notifications on.
 */
public final class NotifyMeActivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton closeBtn;

  @NonNull
  public final Button enableNotificationsBtn;

  @NonNull
  public final Button notNowBtn;

  private NotifyMeActivityBinding(@NonNull LinearLayout rootView, @NonNull ImageButton closeBtn,
      @NonNull Button enableNotificationsBtn, @NonNull Button notNowBtn) {
    this.rootView = rootView;
    this.closeBtn = closeBtn;
    this.enableNotificationsBtn = enableNotificationsBtn;
    this.notNowBtn = notNowBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NotifyMeActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NotifyMeActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.notify_me_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotifyMeActivityBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run in the order closeBtn, enableNotificationsBtn, notNowBtn. Since the first
      // failure ends the block, a layout lacking the last two reports only enableNotificationsBtn.
      id = R.id.closeBtn;
      ImageButton closeBtn = ViewBindings.findChildViewById(rootView, id);
      if (closeBtn == null) {
        break missingId;
      }

      id = R.id.enableNotificationsBtn;
      Button enableNotificationsBtn = ViewBindings.findChildViewById(rootView, id);
      if (enableNotificationsBtn == null) {
        break missingId;
      }

      id = R.id.notNowBtn;
      Button notNowBtn = ViewBindings.findChildViewById(rootView, id);
      if (notNowBtn == null) {
        break missingId;
      }

      // The root is cast last, so a layout whose root is not a LinearLayout throws
      // ClassCastException rather than the missing-view error.
      return new NotifyMeActivityBinding((LinearLayout) rootView, closeBtn, enableNotificationsBtn,
          notNowBtn);
    }
    // This is reached only through a break, with id left at the lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
