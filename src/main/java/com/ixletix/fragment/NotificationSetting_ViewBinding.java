/*
 * Binds the settingOptionsList view into a NotificationSetting instance and clears it again on
 * unbind.
 */
package com.ixletix.fragment;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixletix.R;

public class NotificationSetting_ViewBinding implements Unbinder {
  private NotificationSetting target;

  public NotificationSetting_ViewBinding(NotificationSetting target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the inflated layout.
    target.settingOptionsList = Utils.findRequiredViewAsType(source, R.id.settingOptionsList, "field 'settingOptionsList'", ListView.class);
  }

  @Override
  public void unbind() {
    NotificationSetting target = this.target;
    // A second unbind throws because target was nulled the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.settingOptionsList = null;
  }
}
