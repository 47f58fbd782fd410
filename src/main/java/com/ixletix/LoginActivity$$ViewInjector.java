/*
 * Binds LoginActivity's progress overlay and fragment container to their views in source;
 * findRequiredView fails if either id is missing. reset sets both fields back to null.
 */
package com.ixletix;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

public class LoginActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final LoginActivity activity, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.progressBarLayout, "field 'progressBarLayout'");
    activity.progressBarLayout = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.fragmentContainer, "field 'fragmentContainer'");
    activity.fragmentContainer = (LinearLayout) view;
  }

  public static void reset(LoginActivity activity) {
    activity.progressBarLayout = null;
    activity.fragmentContainer = null;
  }
}
