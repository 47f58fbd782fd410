/*
 * Binds LoginFragment's input fields, wrappers, sign-in buttons, divider and terms text to views
 * by id, and routes clicks on the Google, log-in, forgot-password and sign-up views to the
 * fragment's handlers. References to those four clickable views are kept so that unbind can remove
 * their listeners. unbind then nulls every field it set, and it may run only once per binding.
 */
package com.ixletix.fragment;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.login.widget.LoginButton;
import com.google.android.gms.common.SignInButton;
import com.google.android.material.textfield.TextInputLayout;
import com.ixletix.R;
import com.ixletix.widget.GeneralEditText;
import com.ixletix.widget.RoboFontTextView;

public class LoginFragment_ViewBinding implements Unbinder {
  private LoginFragment target;

  /**
   * Kept only so that unbind can detach the click listener; the other three View fields serve the
   * same role.
   */
  private View googleSignInBtnView;

  private View logInBtnView;

  private View forgotPasswordView;

  private View signUpBtnView;

  @UiThread
  public LoginFragment_ViewBinding(final LoginFragment target, View source) {
    this.target = target;

    target.usernameWrapper = Utils.findRequiredViewAsType(source, R.id.usernameWrapper, "field 'usernameWrapper'", TextInputLayout.class);
    target.passwordWrapper = Utils.findRequiredViewAsType(source, R.id.passwordWrapper, "field 'passwordWrapper'", TextInputLayout.class);
    target.username = Utils.findRequiredViewAsType(source, R.id.username, "field 'username'", GeneralEditText.class);
    target.password = Utils.findRequiredViewAsType(source, R.id.password, "field 'password'", GeneralEditText.class);
    View view;
    // The Google button is both a field and a click target, so the raw view is found first, cast
    // into the field, and then given its listener.
    view = Utils.findRequiredView(source, R.id.googleSignInBtn, "field 'googleSignInBtn' and method 'onGoogleSignInBtnClicked'");
    target.googleSignInBtn = Utils.castView(view, R.id.googleSignInBtn, "field 'googleSignInBtn'", SignInButton.class);
    googleSignInBtnView = view;
    // The debouncing listener drops a repeat click that arrives before the main thread has reset
    // it after the previous click.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGoogleSignInBtnClicked();
      }
    });
    target.fbSignInBtn = Utils.findRequiredViewAsType(source, R.id.fbSignInBtn, "field 'fbSignInBtn'", LoginButton.class);
    target.orDivider = Utils.findRequiredViewAsType(source, R.id.orDivider, "field 'orDivider'", LinearLayout.class);
    target.terms = Utils.findRequiredViewAsType(source, R.id.terms, "field 'terms'", RoboFontTextView.class);
    // The log-in, forgot-password and sign-up views are looked up only as click targets; no
    // fragment field holds them.
    view = Utils.findRequiredView(source, R.id.logInBtn, "method 'onLoginBtnClicked'");
    logInBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLoginBtnClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.forgotPassword, "method 'onForgotPasswordClicked'");
    forgotPasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onForgotPasswordClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.signUpBtn, "method 'onSignUpBtnClicked'");
    signUpBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSignUpBtnClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginFragment target = this.target;
    // Throws if unbind has already run, since the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.usernameWrapper = null;
    target.passwordWrapper = null;
    target.username = null;
    target.password = null;
    target.googleSignInBtn = null;
    target.fbSignInBtn = null;
    target.orDivider = null;
    target.terms = null;

    // Removing each listener drops the reference to the fragment that the anonymous listener held
    // through the view.
    googleSignInBtnView.setOnClickListener(null);
    googleSignInBtnView = null;
    logInBtnView.setOnClickListener(null);
    logInBtnView = null;
    forgotPasswordView.setOnClickListener(null);
    forgotPasswordView = null;
    signUpBtnView.setOnClickListener(null);
    signUpBtnView = null;
  }
}
