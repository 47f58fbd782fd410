/*
 * Binds SignUpFragment's terms text, email and password fields and wrappers, opt-in checkbox,
 * divider and sign-in buttons to views by id. It routes clicks on the Google, Facebook sign-up,
 * sign-up and log-in views to the fragment's handlers. The four clickable views are kept so that
 * unbind can detach their listeners after nulling the fields; a second unbind throws.
 */
package com.ixletix.fragment;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatCheckBox;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.login.widget.LoginButton;
import com.google.android.gms.common.SignInButton;
import com.google.android.material.textfield.TextInputLayout;
import com.ixletix.R;
import com.ixletix.widget.GeneralEditText;
import com.ixletix.widget.RoboFontTextView;

public class SignUpFragment_ViewBinding implements Unbinder {
  private SignUpFragment target;

  /**
   * Held only for unbind, like the other three View fields below.
   */
  private View googleSignInBtnView;

  private View fbSignUpBtnView;

  private View signUpBtnView;

  private View logInBtnView;

  @UiThread
  public SignUpFragment_ViewBinding(final SignUpFragment target, View source) {
    this.target = target;

    target.terms = Utils.findRequiredViewAsType(source, R.id.terms, "field 'terms'", RoboFontTextView.class);
    target.emailWrapper = Utils.findRequiredViewAsType(source, R.id.emailWrapper, "field 'emailWrapper'", TextInputLayout.class);
    target.passwordWrapper = Utils.findRequiredViewAsType(source, R.id.passwordWrapper, "field 'passwordWrapper'", TextInputLayout.class);
    View view;
    // The Google button is found once as a plain view, cast into its field and then given the
    // click listener, so the field and the listener share one view.
    view = Utils.findRequiredView(source, R.id.googleSignInBtn, "field 'googleSignInBtn' and method 'onGoogleSignInBtnClicked'");
    target.googleSignInBtn = Utils.castView(view, R.id.googleSignInBtn, "field 'googleSignInBtn'", SignInButton.class);
    googleSignInBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGoogleSignInBtnClicked();
      }
    });
    // fbSignInBtn is bound only as a field; Facebook clicks go through the separate fbSignUpBtn
    // view below.
    target.fbSignInBtn = Utils.findRequiredViewAsType(source, R.id.fbSignInBtn, "field 'fbSignInBtn'", LoginButton.class);
    target.orDivider = Utils.findRequiredViewAsType(source, R.id.orDivider, "field 'orDivider'", LinearLayout.class);
    target.emailOptIn = Utils.findRequiredViewAsType(source, R.id.emailOptIn, "field 'emailOptIn'", AppCompatCheckBox.class);
    target.email = Utils.findRequiredViewAsType(source, R.id.email, "field 'email'", GeneralEditText.class);
    target.password = Utils.findRequiredViewAsType(source, R.id.password, "field 'password'", GeneralEditText.class);
    view = Utils.findRequiredView(source, R.id.fbSignUpBtn, "method 'onFbBtnClicked'");
    fbSignUpBtnView = view;
    // The debouncing listener drops a repeat click that lands before the main thread resets it
    // after the previous click.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFbBtnClicked();
      }
    });
    // The sign-up and log-in views are click targets only and have no fragment field.
    view = Utils.findRequiredView(source, R.id.signUpBtn, "method 'onSignUpBtnClciked'");
    signUpBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSignUpBtnClciked();
      }
    });
    view = Utils.findRequiredView(source, R.id.logInBtn, "method 'onLogInBtnClicked'");
    logInBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLogInBtnClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SignUpFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.terms = null;
    target.emailWrapper = null;
    target.passwordWrapper = null;
    target.googleSignInBtn = null;
    target.fbSignInBtn = null;
    target.orDivider = null;
    target.emailOptIn = null;
    target.email = null;
    target.password = null;

    // Clearing the listeners on unbind removes the references these anonymous listeners held from
    // the views back to the fragment.
    googleSignInBtnView.setOnClickListener(null);
    googleSignInBtnView = null;
    fbSignUpBtnView.setOnClickListener(null);
    fbSignUpBtnView = null;
    signUpBtnView.setOnClickListener(null);
    signUpBtnView = null;
    logInBtnView.setOnClickListener(null);
    logInBtnView = null;
  }
}
