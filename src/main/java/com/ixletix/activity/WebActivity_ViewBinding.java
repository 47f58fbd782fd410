/*
 * Binds a WebActivity's web view, navigation bar, and forward and back buttons with ButterKnife.
 * Clicks on the buttons are wired to onForwardNavigation and onBackNavigation. The button views
 * are kept here too, so that unbind can remove their listeners after nulling the activity's four
 * fields, and a second unbind throws.
 */
package com.ixletix.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixletix.R;

public class WebActivity_ViewBinding implements Unbinder {
  private WebActivity target;

  /**
   * Kept only so that unbind can clear the listener on the forward button.
   */
  private View viewForward;

  private View viewBack;

  @UiThread
  public WebActivity_ViewBinding(WebActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WebActivity_ViewBinding(final WebActivity target, View source) {
    this.target = target;

    View view;
    target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
    // The error text names both the field and the method, because this one lookup backs both, and
    // a missing id fails the whole binding.
    view = Utils.findRequiredView(source, R.id.btn_forward, "field 'forward' and method 'onForwardNavigation'");
    target.forward = Utils.castView(view, R.id.btn_forward, "field 'forward'", Button.class);
    viewForward = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onForwardNavigation();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_back, "field 'back' and method 'onBackNavigation'");
    target.back = Utils.castView(view, R.id.btn_back, "field 'back'", Button.class);
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackNavigation();
      }
    });
    target.navigationView = Utils.findRequiredViewAsType(source, R.id.navigationView, "field 'navigationView'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WebActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;
    target.forward = null;
    target.back = null;
    target.navigationView = null;

    // Detaching the listeners drops their reference to the activity once it is unbound.
    viewForward.setOnClickListener(null);
    viewForward = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
  }
}
