/*
 * Binds fragment_change_password, whose root is a FractionTranslateRelativeLayout. It holds three
 * GeneralEditText fields for the old, new and confirmed password, a RelativeLayout content frame
 * and a section TextView. inflate builds the tree and passes its root to bind. bind resolves
 * confirmPassword, contentFrame, listItemSectionText, newPassword and oldPassword in that order
 * and throws on the first one absent.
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
import com.ixletix.widget.FractionTranslateRelativeLayout;
import com.ixletix.widget.GeneralEditText;

public final class FragmentChangePasswordBinding implements ViewBinding {
  @NonNull
  private final FractionTranslateRelativeLayout rootView;

  @NonNull
  public final GeneralEditText confirmPassword;

  @NonNull
  public final RelativeLayout contentFrame;

  @NonNull
  public final TextView listItemSectionText;

  @NonNull
  public final GeneralEditText newPassword;

  @NonNull
  public final GeneralEditText oldPassword;

  private FragmentChangePasswordBinding(@NonNull FractionTranslateRelativeLayout rootView,
      @NonNull GeneralEditText confirmPassword, @NonNull RelativeLayout contentFrame,
      @NonNull TextView listItemSectionText, @NonNull GeneralEditText newPassword,
      @NonNull GeneralEditText oldPassword) {
    this.rootView = rootView;
    this.confirmPassword = confirmPassword;
    this.contentFrame = contentFrame;
    this.listItemSectionText = listItemSectionText;
    this.newPassword = newPassword;
    this.oldPassword = oldPassword;
  }

  @Override
  @NonNull
  public FractionTranslateRelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChangePasswordBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no LayoutParams from the layout's layout_
    // attributes until it is added to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChangePasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Here parent only supplies LayoutParams. The root is added to it afterwards only when
    // attachToParent is true, and parent must then be non-null.
    View root = inflater.inflate(R.layout.fragment_change_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChangePasswordBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Because the lookups stop at the first miss, a layout missing both confirmPassword and
      // oldPassword reports only confirmPassword, the first one checked. Adding that view can then
      // reveal the next missing id.
      id = R.id.confirmPassword;
      GeneralEditText confirmPassword = ViewBindings.findChildViewById(rootView, id);
      if (confirmPassword == null) {
        break missingId;
      }

      // content_frame and list_item_section_text are the resource names; the fields contentFrame
      // and listItemSectionText are their camelCase forms.
      id = R.id.content_frame;
      RelativeLayout contentFrame = ViewBindings.findChildViewById(rootView, id);
      if (contentFrame == null) {
        break missingId;
      }

      id = R.id.list_item_section_text;
      TextView listItemSectionText = ViewBindings.findChildViewById(rootView, id);
      if (listItemSectionText == null) {
        break missingId;
      }

      id = R.id.newPassword;
      GeneralEditText newPassword = ViewBindings.findChildViewById(rootView, id);
      if (newPassword == null) {
        break missingId;
      }

      id = R.id.oldPassword;
      GeneralEditText oldPassword = ViewBindings.findChildViewById(rootView, id);
      if (oldPassword == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout's root is not a
      // FractionTranslateRelativeLayout.
      return new FragmentChangePasswordBinding((FractionTranslateRelativeLayout) rootView,
          confirmPassword, contentFrame, listItemSectionText, newPassword, oldPassword);
    }
    // For example: "Missing required view with ID: com.ixletix:id/oldPassword".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
