/*
 * Binds fragment_consent_dialog: a ConstraintLayout root with three TextViews, acceptBtn,
 * description and title. inflate builds the tree, and bind resolves the three children in that
 * order. It throws a NullPointerException naming the first id it cannot find.
 */
package com.ixletix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixletix.R;

public final class FragmentConsentDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView acceptBtn;

  @NonNull
  public final TextView description;

  @NonNull
  public final TextView title;

  private FragmentConsentDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView acceptBtn, @NonNull TextView description, @NonNull TextView title) {
    this.rootView = rootView;
    this.acceptBtn = acceptBtn;
    this.description = description;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentConsentDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentConsentDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached, so bind gets the layout root. When attachToParent is true, parent must be
    // non-null for the addView that follows.
    View root = inflater.inflate(R.layout.fragment_consent_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentConsentDialogBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // acceptBtn is typed TextView, so any TextView subclass, such as Button, satisfies the
      // lookup. A view of another type with this id throws ClassCastException on assignment.
      id = R.id.acceptBtn;
      TextView acceptBtn = ViewBindings.findChildViewById(rootView, id);
      if (acceptBtn == null) {
        break missingId;
      }

      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      // This id comes from butterknife's R class, not com.ixletix.R. The layout must declare the
      // title view with that id, or this lookup returns null and bind throws.
      id = butterknife.R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root cast to ConstraintLayout runs only after all three lookups succeed. A root of
      // another type throws ClassCastException.
      return new FragmentConsentDialogBinding((ConstraintLayout) rootView, acceptBtn, description,
          title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
