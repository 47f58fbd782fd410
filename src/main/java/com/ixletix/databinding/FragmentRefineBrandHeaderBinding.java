/*
 * Binds a layout whose only view is a CheckedTextView root, exposed both as the root and as
 * header. bind rejects a null root explicitly and then casts it. No child lookup occurs, so the
 * only failures are that null check and a ClassCastException for a root of another type.
 */
package com.ixletix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixletix.R;

public final class FragmentRefineBrandHeaderBinding implements ViewBinding {
  @NonNull
  private final CheckedTextView rootView;

  @NonNull
  public final CheckedTextView header;

  private FragmentRefineBrandHeaderBinding(@NonNull CheckedTextView rootView,
      @NonNull CheckedTextView header) {
    this.rootView = rootView;
    this.header = header;
  }

  @Override
  @NonNull
  public CheckedTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRefineBrandHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRefineBrandHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_refine_brand_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRefineBrandHeaderBinding bind(@NonNull View rootView) {
    // Explicit check, because with no child lookup nothing else would fail on null here; the
    // message names the parameter.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // header and rootView end up as the same object.
    CheckedTextView header = (CheckedTextView) rootView;
    return new FragmentRefineBrandHeaderBinding((CheckedTextView) rootView, header);
  }
}
