/*
 * Binds add_to_list_header, a LinearLayout root that must hold the editCreateListTxt EditText.
 * inflate creates the tree, and bind looks up that single id.
 */
package com.ixletix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixletix.R;

/**
 * Binding for add_to_list_header: the field for the name of a new list.
 */
public final class AddToListHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText editCreateListTxt;

  private AddToListHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull EditText editCreateListTxt) {
    this.rootView = rootView;
    this.editCreateListTxt = editCreateListTxt;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AddToListHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is inflated without container LayoutParams and left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AddToListHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.add_to_list_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AddToListHeaderBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.editCreateListTxt;
      EditText editCreateListTxt = ViewBindings.findChildViewById(rootView, id);
      if (editCreateListTxt == null) {
        break missingId;
      }

      return new AddToListHeaderBinding((LinearLayout) rootView, editCreateListTxt);
    }
    // Reached only when editCreateListTxt was not found below the root. The NullPointerException
    // carries its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
