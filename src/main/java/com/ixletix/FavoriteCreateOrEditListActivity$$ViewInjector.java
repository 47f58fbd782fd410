/*
 * Binds the list name field and the progress overlay of FavoriteCreateOrEditListActivity to their
 * views found in source. findRequiredView fails when an id is absent, and reset sets both fields
 * back to null.
 */
package com.ixletix;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

public class FavoriteCreateOrEditListActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final FavoriteCreateOrEditListActivity activity, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.edt_list_name, "field 'listName'");
    activity.listName = (EditText) view;
    view = finder.findRequiredView(source, R.id.progressBarLayout, "field 'progressBarLayout'");
    activity.progressBarLayout = (LinearLayout) view;
  }

  public static void reset(FavoriteCreateOrEditListActivity activity) {
    activity.listName = null;
    activity.progressBarLayout = null;
  }
}
