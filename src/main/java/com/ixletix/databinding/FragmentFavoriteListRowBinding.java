/*
 * Binds one favorite list row, whose root view also serves as the container field, together with
 * count and title text views and an image view, all required. bind casts the root first and then
 * looks up each child. The first missing id ends in a NullPointerException carrying its resource
 * name, so a partly filled binding is never returned. inflate only creates the tree and optionally
 * attaches it before delegating to bind.
 */
package com.ixletix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixletix.R;
import com.ixletix.widget.FractionTranslateRelativeLayout;

public final class FragmentFavoriteListRowBinding implements ViewBinding {
  @NonNull
  private final FractionTranslateRelativeLayout rootView;

  /**
   * Same object as rootView: the layout's root is its own container, so no child lookup is done
   * for it.
   */
  @NonNull
  public final FractionTranslateRelativeLayout container;

  @NonNull
  public final TextView count;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextView title;

  private FragmentFavoriteListRowBinding(@NonNull FractionTranslateRelativeLayout rootView,
      @NonNull FractionTranslateRelativeLayout container, @NonNull TextView count,
      @NonNull ImageView imageView, @NonNull TextView title) {
    this.rootView = rootView;
    this.container = container;
    this.count = count;
    this.imageView = imageView;
    this.title = title;
  }

  @Override
  @NonNull
  public FractionTranslateRelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFavoriteListRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFavoriteListRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_favorite_list_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFavoriteListRowBinding bind(@NonNull View rootView) {
    // This cast runs before any child lookup, so a root of another type fails with
    // ClassCastException before a missing child could be reported.
    FractionTranslateRelativeLayout container = (FractionTranslateRelativeLayout) rootView;

    int id;
    missingId: {
      id = R.id.count;
      TextView count = ViewBindings.findChildViewById(rootView, id);
      if (count == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      // The title id comes from butterknife.R rather than the app's R class; the lookup matches
      // only a child carrying that exact numeric id.
      id = butterknife.R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new FragmentFavoriteListRowBinding((FractionTranslateRelativeLayout) rootView,
          container, count, imageView, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
