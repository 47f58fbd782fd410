/*
 * Binds the navigation_drawer_profile layout, whose root is a RelativeLayout, to four child views:
 * a location text, a sign-up text, a username text and an inner RelativeLayout container. inflate
 * builds the tree and bind looks each child up by id, returning a binding only when all four
 * exist. bind throws NullPointerException naming the first id missing, so callers can use the
 * fields without null checks.
 */
package com.ixletix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixletix.R;

public final class NavigationDrawerProfileBinding implements ViewBinding {
  /**
   * getRoot returns this RelativeLayout, the top of the inflated profile tree.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView locationName;

  /**
   * Found by a search below the root, which never matches the root itself, so this is always a
   * different RelativeLayout from rootView.
   */
  @NonNull
  public final RelativeLayout navigationContainer;

  @NonNull
  public final TextView signUp;

  @NonNull
  public final TextView username;

  /**
   * Private; bind supplies every argument only after it has been found non-null.
   */
  private NavigationDrawerProfileBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView locationName, @NonNull RelativeLayout navigationContainer,
      @NonNull TextView signUp, @NonNull TextView username) {
    this.rootView = rootView;
    this.locationName = locationName;
    this.navigationContainer = navigationContainer;
    this.signUp = signUp;
    this.username = username;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NavigationDrawerProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NavigationDrawerProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Unattached inflation returns the RelativeLayout root for bind. Attaching is done by a later
    // addView, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.navigation_drawer_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NavigationDrawerProfileBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Order is locationName, navigation_container, sign_up, username. If sign_up is missing, id
    // names sign_up and username is not searched.
    missingId: {
      id = R.id.locationName;
      TextView locationName = ViewBindings.findChildViewById(rootView, id);
      if (locationName == null) {
        break missingId;
      }

      id = R.id.navigation_container;
      RelativeLayout navigationContainer = ViewBindings.findChildViewById(rootView, id);
      if (navigationContainer == null) {
        break missingId;
      }

      id = R.id.sign_up;
      TextView signUp = ViewBindings.findChildViewById(rootView, id);
      if (signUp == null) {
        break missingId;
      }

      id = R.id.username;
      TextView username = ViewBindings.findChildViewById(rootView, id);
      if (username == null) {
        break missingId;
      }

      // Throws ClassCastException when the root is not a RelativeLayout.
      return new NavigationDrawerProfileBinding((RelativeLayout) rootView, locationName,
          navigationContainer, signUp, username);
    }
    // The message gets the resource name resolved from the id, such as one ending in id/username,
    // not the integer value.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
