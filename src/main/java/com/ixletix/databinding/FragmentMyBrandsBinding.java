/*
 * Binds the my-brands layout, whose RelativeLayout root is exposed twice, as rootView and as
 * bottomView, alongside a required RecyclerView and a required TextView. bind casts the root, then
 * looks up listRecyclerView and zeroProduct in that order, and throws a NullPointerException with
 * the first missing id's resource name. inflate only builds the tree and optionally attaches it
 * before calling bind.
 */
package com.ixletix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixletix.R;

public final class FragmentMyBrandsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Refers to the same view as rootView, since bind assigns the cast root to it instead of looking
   * up a child.
   */
  @NonNull
  public final RelativeLayout bottomView;

  @NonNull
  public final RecyclerView listRecyclerView;

  @NonNull
  public final TextView zeroProduct;

  private FragmentMyBrandsBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout bottomView, @NonNull RecyclerView listRecyclerView,
      @NonNull TextView zeroProduct) {
    this.rootView = rootView;
    this.bottomView = bottomView;
    this.listRecyclerView = listRecyclerView;
    this.zeroProduct = zeroProduct;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMyBrandsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMyBrandsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The tree is added to parent by hand below, so bind receives the layout root rather than
    // parent; attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_my_brands, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMyBrandsBinding bind(@NonNull View rootView) {
    // A root that is not a RelativeLayout fails here with ClassCastException, ahead of any
    // missing-child error.
    RelativeLayout bottomView = (RelativeLayout) rootView;

    int id;
    missingId: {
      id = R.id.listRecyclerView;
      RecyclerView listRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (listRecyclerView == null) {
        break missingId;
      }

      id = R.id.zeroProduct;
      TextView zeroProduct = ViewBindings.findChildViewById(rootView, id);
      if (zeroProduct == null) {
        break missingId;
      }

      return new FragmentMyBrandsBinding((RelativeLayout) rootView, bottomView, listRecyclerView,
          zeroProduct);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
