/*
 * Gives typed access to the views of the web content layout, whose root is a LinearLayout. inflate
 * builds the tree from activity_webcontent and passes its root to bind. bind finds the back, close
 * and forward buttons, the navigationView layout and the WebView by ID and gives them to the
 * private constructor.
 */
package com.ixletix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixletix.R;

public final class ActivityWebcontentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnBack;

  @NonNull
  public final Button btnClose;

  @NonNull
  public final Button btnForward;

  @NonNull
  public final RelativeLayout navigationView;

  @NonNull
  public final WebView webView;

  private ActivityWebcontentBinding(@NonNull LinearLayout rootView, @NonNull Button btnBack,
      @NonNull Button btnClose, @NonNull Button btnForward,
      @NonNull RelativeLayout navigationView, @NonNull WebView webView) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnClose = btnClose;
    this.btnForward = btnForward;
    this.navigationView = navigationView;
    this.webView = webView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWebcontentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWebcontentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view as this layout's root, not the parent. Attaching is
    // done explicitly below and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_webcontent, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWebcontentBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing ID is reported.
    int id;
    // A missing view breaks out to the throw below. For example, with btn_forward absent, btn_back
    // and btn_close are found, id is R.id.btn_forward at the break, and navigationView and webView
    // are never searched for.
    missingId: {
      id = R.id.btn_back;
      Button btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_close;
      Button btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btn_forward;
      Button btnForward = ViewBindings.findChildViewById(rootView, id);
      if (btnForward == null) {
        break missingId;
      }

      id = R.id.navigationView;
      RelativeLayout navigationView = ViewBindings.findChildViewById(rootView, id);
      if (navigationView == null) {
        break missingId;
      }

      id = R.id.webView;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // The cast runs only after all five lookups succeed, and it throws ClassCastException if the
      // root is not a LinearLayout.
      return new ActivityWebcontentBinding((LinearLayout) rootView, btnBack, btnClose, btnForward,
          navigationView, webView);
    }
    // getResourceName makes the message show the resource name of the missing ID rather than its
    // number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
