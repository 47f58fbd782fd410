/*
 * Holds the views of a layout whose FrameLayout root contains an included progress layout and a
 * RecyclerView. bind first finds the include and binds it with LayoutProgressBarBinding, so the
 * include's own children are reached through the nested binding rather than through fields here.
 * Only after that does it look up the RecyclerView. Any failure along the way throws, so no partly
 * filled binding is returned.
 */
package com.ixletix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixletix.R;

/**
 * Binding for fragment_trend_page: the modules of one trend page, under the progress overlay.
 */
public final class FragmentTrendPageBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LayoutProgressBarBinding progressBar;

  @NonNull
  public final RecyclerView recyclerView;

  private FragmentTrendPageBinding(@NonNull FrameLayout rootView,
      @NonNull LayoutProgressBarBinding progressBar, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.progressBar = progressBar;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTrendPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTrendPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_trend_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTrendPageBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.progressBar;
      // This is typed as a plain View because the include's root type is checked by
      // LayoutProgressBarBinding.bind, not here.
      View progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }
      // The nested bind can throw on its own, naming its absent child, before recyclerView is
      // looked up. A layout broken in both places therefore reports the progress layout first.
      LayoutProgressBarBinding binding_progressBar = LayoutProgressBarBinding.bind(progressBar);

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      return new FragmentTrendPageBinding((FrameLayout) rootView, binding_progressBar,
          recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
