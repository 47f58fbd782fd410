/*
 * Binds one sales list row: a ConstraintLayout holding an image and three text views. Both inflate
 * overloads produce a root that bind scans for the four ids in order. bind returns the binding
 * once all four are present, or throws with the first missing id.
 */
package com.ixletix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixletix.R;

public final class FragmentSalesListItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextView textView;

  @NonNull
  public final TextView txtNotificationType;

  @NonNull
  public final TextView txtSubLabel;

  private FragmentSalesListItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imageView, @NonNull TextView textView,
      @NonNull TextView txtNotificationType, @NonNull TextView txtSubLabel) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.textView = textView;
    this.txtNotificationType = txtNotificationType;
    this.txtSubLabel = txtSubLabel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSalesListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Called with a parent and attachToParent false, this gives the row the parent's layout params
   * without adding it, the usual case when a list creates rows.
   */
  @NonNull
  public static FragmentSalesListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here so the returned view is the row root that bind expects, never
    // the parent.
    View root = inflater.inflate(R.layout.fragment_sales_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSalesListItemBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id for the error below.
    int id;
    // If textView and txt_notification_type are both missing, only textView is reported, because
    // the block exits at the first null.
    missingId: {
      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.txt_notification_type;
      TextView txtNotificationType = ViewBindings.findChildViewById(rootView, id);
      if (txtNotificationType == null) {
        break missingId;
      }

      id = R.id.txt_sub_label;
      TextView txtSubLabel = ViewBindings.findChildViewById(rootView, id);
      if (txtSubLabel == null) {
        break missingId;
      }

      // The cast to ConstraintLayout runs only after all four children are found.
      return new FragmentSalesListItemBinding((ConstraintLayout) rootView, imageView, textView,
          txtNotificationType, txtSubLabel);
    }
    // For txtSubLabel this yields com.ixletix:id/txt_sub_label.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
