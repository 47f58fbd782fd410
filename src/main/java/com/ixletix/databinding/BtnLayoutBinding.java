/*
 * Binds the btn_layout layout: a LinearLayout background holding three ImageViews and a TextView.
 * inflate inflates it under an optional parent and passes the root to bind. bind looks up the four
 * children by id in a fixed order and builds the instance. If any child is missing, it throws
 * NullPointerException naming the first one not found.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixletix.R;

public final class BtnLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout btnBg;

  @NonNull
  public final ImageView btnIconCenter;

  @NonNull
  public final ImageView btnIconLeft;

  @NonNull
  public final ImageView btnIconRight;

  @NonNull
  public final TextView btnText;

  private BtnLayoutBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout btnBg,
      @NonNull ImageView btnIconCenter, @NonNull ImageView btnIconLeft,
      @NonNull ImageView btnIconRight, @NonNull TextView btnText) {
    this.rootView = rootView;
    this.btnBg = btnBg;
    this.btnIconCenter = btnIconCenter;
    this.btnIconLeft = btnIconLeft;
    this.btnIconRight = btnIconRight;
    this.btnText = btnText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BtnLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BtnLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so the root still gets the parent's layout params. The explicit
    // addView below needs a non-null parent.
    View root = inflater.inflate(R.layout.btn_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BtnLayoutBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which is then reported.
    int id;
    missingId: {
      // The cast runs before the lookups, so a root that is not a LinearLayout throws
      // ClassCastException before any missing child is reported.
      LinearLayout btnBg = (LinearLayout) rootView;

      // Checked in the order btnIconCenter, btnIconLeft, btnIconRight, btnText. With btnIconLeft
      // and btnText both absent, the exception names btnIconLeft.
      id = R.id.btnIconCenter;
      ImageView btnIconCenter = ViewBindings.findChildViewById(rootView, id);
      if (btnIconCenter == null) {
        break missingId;
      }

      id = R.id.btnIconLeft;
      ImageView btnIconLeft = ViewBindings.findChildViewById(rootView, id);
      if (btnIconLeft == null) {
        break missingId;
      }

      id = R.id.btnIconRight;
      ImageView btnIconRight = ViewBindings.findChildViewById(rootView, id);
      if (btnIconRight == null) {
        break missingId;
      }

      id = R.id.btnText;
      TextView btnText = ViewBindings.findChildViewById(rootView, id);
      if (btnText == null) {
        break missingId;
      }

      return new BtnLayoutBinding((LinearLayout) rootView, btnBg, btnIconCenter, btnIconLeft,
          btnIconRight, btnText);
    }
    // id was last set to the id that was not found, so the message names that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
