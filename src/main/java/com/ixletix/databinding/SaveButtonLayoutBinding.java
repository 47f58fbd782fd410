/*
 * Wraps the save_button_layout layout, a LinearLayout holding one required Button, so callers get
 * the save button as a typed field. bind throws a NullPointerException naming saveBtn when that
 * child is absent.
 */
package com.ixletix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixletix.R;

public final class SaveButtonLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button saveBtn;

  private SaveButtonLayoutBinding(@NonNull LinearLayout rootView, @NonNull Button saveBtn) {
    this.rootView = rootView;
    this.saveBtn = saveBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SaveButtonLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates against parent for layout params without attaching, then adds the root by hand when
   * attachToParent is true, which needs a non-null parent.
   */
  @NonNull
  public static SaveButtonLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.save_button_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SaveButtonLayoutBinding bind(@NonNull View rootView) {
    Button saveBtn = ViewBindings.findChildViewById(rootView, R.id.saveBtn);
    if (saveBtn == null) {
      String missingId = rootView.getResources().getResourceName(R.id.saveBtn);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The cast to LinearLayout happens only after the button lookup succeeds.
    return new SaveButtonLayoutBinding((LinearLayout) rootView, saveBtn);
  }
}
