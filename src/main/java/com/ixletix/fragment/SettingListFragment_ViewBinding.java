/*
 * Connects SettingListFragment's bound fields and click handlers to views in the inflated layout,
 * and tears them down again. The constructor looks up each id with findRequiredView, which fails
 * if the view is absent, casts it into the matching field and attaches a listener that forwards to
 * the fragment; the list forwards only the clicked position. Each view with a listener is also
 * kept in a view7f0a field so unbind can detach it. unbind may run once, and a second call throws
 * IllegalStateException.
 */
package com.ixletix.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixletix.R;
import com.ixletix.widget.CenteredContentButton;

public class SettingListFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated call is detected.
   */
  private SettingListFragment target;

  private View view7f0a02b2;
  private View view7f0a0142;
  private View view7f0a01cb;
  private View view7f0a01c8;
  private View view7f0a02bd;

  public SettingListFragment_ViewBinding(final SettingListFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.settingOptionsList, "field 'settingOptionsList' and method 'onListItemClicked'");
    target.settingOptionsList = Utils.castView(view, R.id.settingOptionsList, "field 'settingOptionsList'", ListView.class);
    view7f0a02b2 = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        target.onListItemClicked(p2);
      }
    });
    target.bottomView = Utils.findRequiredViewAsType(source, R.id.bottomView, "field 'bottomView'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.fbSignUpBtn, "field 'fbSignUpBtn' and method 'onFbBtnClicked'");
    target.fbSignUpBtn = Utils.castView(view, R.id.fbSignUpBtn, "field 'fbSignUpBtn'", CenteredContentButton.class);
    view7f0a0142 = view;
    // DebouncingOnClickListener ignores rapid repeat clicks, so a double tap calls the handler
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFbBtnClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.logoutBtn, "field 'logoutBtn' and method 'onLogoutBtnClicked'");
    target.logoutBtn = Utils.castView(view, R.id.logoutBtn, "field 'logoutBtn'", Button.class);
    view7f0a01cb = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLogoutBtnClicked();
      }
    });
    target.linSettingsMenu = Utils.findRequiredViewAsType(source, R.id.linSettingsMenu, "field 'linSettingsMenu'", LinearLayout.class);
    // logInBtn and signUpBtn have no field in the fragment; only their views are kept, for
    // unbinding.
    view = Utils.findRequiredView(source, R.id.logInBtn, "method 'onLogInBtnClicked'");
    view7f0a01c8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLogInBtnClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.signUpBtn, "method 'onSignUpBtnClicked'");
    view7f0a02bd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSignUpBtnClicked();
      }
    });
  }

  @Override
  public void unbind() {
    SettingListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing these fields stops the fragment from holding views after its view is destroyed.
    target.settingOptionsList = null;
    target.bottomView = null;
    target.fbSignUpBtn = null;
    target.logoutBtn = null;
    target.linSettingsMenu = null;

    ((AdapterView<?>) view7f0a02b2).setOnItemClickListener(null);
    view7f0a02b2 = null;
    view7f0a0142.setOnClickListener(null);
    view7f0a0142 = null;
    view7f0a01cb.setOnClickListener(null);
    view7f0a01cb = null;
    view7f0a01c8.setOnClickListener(null);
    view7f0a01c8 = null;
    view7f0a02bd.setOnClickListener(null);
    view7f0a02bd = null;
  }
}
