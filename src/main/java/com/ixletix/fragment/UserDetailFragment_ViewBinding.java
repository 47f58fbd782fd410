/*
 * Connects each UserDetailFragment view field to the view with the matching id in the given
 * layout, and clears those fields again on unbind. The lookups use the required variants, so a
 * missing id or a wrong view type fails at bind time instead of leaving a null field.
 */
package com.ixletix.fragment;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixletix.R;

public class UserDetailFragment_ViewBinding implements Unbinder {
  private UserDetailFragment target;

  public UserDetailFragment_ViewBinding(UserDetailFragment target, View source) {
    this.target = target;

    target.userfirstname = Utils.findRequiredViewAsType(source, R.id.userfirstname, "field 'userfirstname'", EditText.class);
    target.userlastname = Utils.findRequiredViewAsType(source, R.id.userlastname, "field 'userlastname'", EditText.class);
    target.handle = Utils.findRequiredViewAsType(source, R.id.handle, "field 'handle'", EditText.class);
    target.email = Utils.findRequiredViewAsType(source, R.id.email, "field 'email'", EditText.class);
    target.aboutUser = Utils.findRequiredViewAsType(source, R.id.aboutUser, "field 'aboutUser'", EditText.class);
    target.about = Utils.findRequiredView(source, R.id.about, "field 'about'");
  }

  @Override
  public void unbind() {
    UserDetailFragment target = this.target;
    // A second unbind throws because the target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.userfirstname = null;
    target.userlastname = null;
    target.handle = null;
    target.email = null;
    target.aboutUser = null;
    target.about = null;
  }
}
