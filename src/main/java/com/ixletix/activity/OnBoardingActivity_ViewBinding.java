package com.ixletix.activity;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixletix.R;

/**
 * Assigns OnBoardingActivity's two gender buttons, login and legal text views and progress layout
 * from its layout. Unbind nulls them and may run only once.
 */
public class OnBoardingActivity_ViewBinding implements Unbinder {
  private OnBoardingActivity target;

  @UiThread
  public OnBoardingActivity_ViewBinding(OnBoardingActivity target) {
    // Uses the decor view as the root, so binding needs the layout in place.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OnBoardingActivity_ViewBinding(OnBoardingActivity target, View source) {
    this.target = target;

    // Field and id names differ here: btnMen maps to btnMale, btnWomen to btnFemale, and
    // progressBar to progressBarLayout. Each lookup throws if its view is missing or of the wrong
    // class.
    target.btnMen = Utils.findRequiredViewAsType(source, R.id.btnMale, "field 'btnMen'", Button.class);
    target.btnWomen = Utils.findRequiredViewAsType(source, R.id.btnFemale, "field 'btnWomen'", Button.class);
    target.textViewLogin = Utils.findRequiredViewAsType(source, R.id.textViewLogin, "field 'textViewLogin'", TextView.class);
    target.textViewLegal = Utils.findRequiredViewAsType(source, R.id.textViewLegal, "field 'textViewLegal'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBarLayout, "field 'progressBar'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OnBoardingActivity target = this.target;
    // Throws on a repeated unbind because target was nulled the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnMen = null;
    target.btnWomen = null;
    target.textViewLogin = null;
    target.textViewLegal = null;
    target.progressBar = null;
  }
}
