/*
 * Gives typed access to the close, delete and save buttons, the title and the name field of
 * fragment_create_edit_list. inflate creates the tree and passes the root to bind. bind looks up
 * six ids in field order, and the private constructor only stores them. The first id not found
 * stops bind with a NullPointerException naming it, and the lookups after it are skipped.
 */
package com.ixletix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.ixletix.R;

/**
 * Binding for fragment_create_edit_list, the dialog that names, renames or deletes a favourites
 * list.
 */
public final class FragmentCreateEditListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton closeBtn;

  @NonNull
  public final Button deleteBtn;

  @NonNull
  public final TextView dialogTitle;

  /**
   * The TextInputLayout bound from listName. The editable text itself is the separate listNameText
   * field, looked up by its own id.
   */
  @NonNull
  public final TextInputLayout listName;

  @NonNull
  public final TextInputEditText listNameText;

  @NonNull
  public final Button saveBtn;

  private FragmentCreateEditListBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton closeBtn, @NonNull Button deleteBtn, @NonNull TextView dialogTitle,
      @NonNull TextInputLayout listName, @NonNull TextInputEditText listNameText,
      @NonNull Button saveBtn) {
    this.rootView = rootView;
    this.closeBtn = closeBtn;
    this.deleteBtn = deleteBtn;
    this.dialogTitle = dialogTitle;
    this.listName = listName;
    this.listNameText = listNameText;
    this.saveBtn = saveBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCreateEditListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCreateEditListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that inflate returns the layout's own root for bind. A given parent
    // only supplies LayoutParams until it is added by hand.
    View root = inflater.inflate(R.layout.fragment_create_edit_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCreateEditListBinding bind(@NonNull View rootView) {
    int id;
    // In this labeled block, each failed lookup breaks to the throw after it and leaves id at the
    // failed resource id. For example, with closeBtn and deleteBtn found but dialogTitle absent,
    // id is R.id.dialogTitle and the remaining three lookups never run.
    missingId: {
      id = R.id.closeBtn;
      ImageButton closeBtn = ViewBindings.findChildViewById(rootView, id);
      if (closeBtn == null) {
        break missingId;
      }

      id = R.id.deleteBtn;
      Button deleteBtn = ViewBindings.findChildViewById(rootView, id);
      if (deleteBtn == null) {
        break missingId;
      }

      id = R.id.dialogTitle;
      TextView dialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (dialogTitle == null) {
        break missingId;
      }

      id = R.id.listName;
      TextInputLayout listName = ViewBindings.findChildViewById(rootView, id);
      if (listName == null) {
        break missingId;
      }

      id = R.id.listNameText;
      TextInputEditText listNameText = ViewBindings.findChildViewById(rootView, id);
      if (listNameText == null) {
        break missingId;
      }

      id = R.id.saveBtn;
      Button saveBtn = ViewBindings.findChildViewById(rootView, id);
      if (saveBtn == null) {
        break missingId;
      }

      // The root must be a LinearLayout; otherwise this cast fails with ClassCastException.
      return new FragmentCreateEditListBinding((LinearLayout) rootView, closeBtn, deleteBtn,
          dialogTitle, listName, listNameText, saveBtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
