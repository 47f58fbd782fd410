/*
 * Holds the views of a layout whose LinearLayout root contains a RadioGroup and three
 * RadioButtons. Both inflate overloads build the view tree and pass it to bind, the only caller of
 * the private constructor. As a result, a binding either has every field set to a found view or is
 * never created because bind threw. getRoot hands back the root so it can be placed on screen.
 */
package com.ixletix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixletix.R;

/**
 * Binding for fragment_preferred_category: one radio button per shopping category.
 */
public final class FragmentPreferredCategoryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RadioGroup radioGroup;

  @NonNull
  public final RadioButton radioHome;

  @NonNull
  public final RadioButton radioMen;

  @NonNull
  public final RadioButton radioWomen;

  private FragmentPreferredCategoryBinding(@NonNull LinearLayout rootView,
      @NonNull RadioGroup radioGroup, @NonNull RadioButton radioHome, @NonNull RadioButton radioMen,
      @NonNull RadioButton radioWomen) {
    this.rootView = rootView;
    this.radioGroup = radioGroup;
    this.radioHome = radioHome;
    this.radioMen = radioMen;
    this.radioWomen = radioWomen;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPreferredCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPreferredCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only to size the root's layout params, and attaching is done by hand
    // below. Passing attachToParent as true requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_preferred_category, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPreferredCategoryBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labeled block to the throw below. Because id always
    // holds the id last tried, a layout where radioGroup and radioHome are found but radioMen is
    // not gets a message naming radioMen.
    missingId: {
      id = R.id.radioGroup;
      RadioGroup radioGroup = ViewBindings.findChildViewById(rootView, id);
      if (radioGroup == null) {
        break missingId;
      }

      id = R.id.radioHome;
      RadioButton radioHome = ViewBindings.findChildViewById(rootView, id);
      if (radioHome == null) {
        break missingId;
      }

      id = R.id.radioMen;
      RadioButton radioMen = ViewBindings.findChildViewById(rootView, id);
      if (radioMen == null) {
        break missingId;
      }

      id = R.id.radioWomen;
      RadioButton radioWomen = ViewBindings.findChildViewById(rootView, id);
      if (radioWomen == null) {
        break missingId;
      }

      // The cast happens only after all four children are found. A root that is not a LinearLayout
      // throws ClassCastException here rather than the missing-view message.
      return new FragmentPreferredCategoryBinding((LinearLayout) rootView, radioGroup, radioHome,
          radioMen, radioWomen);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
