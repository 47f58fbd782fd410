/*
 * Wires an AddToSalesAlertListActivity to its layout. The two-argument constructor looks up eleven
 * views by id under the given root, stores them in the activity's fields, and attaches a click
 * handler that calls the activity's onClick when the create button is pressed. Lookups throw when
 * an id is missing or the view has a different type, naming the field or method in the message.
 * The one-argument form uses the window's decor view, so the content view must already be set.
 * unbind clears the fields and the button listener, and a second call throws.
 */
package com.ixletix.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixletix.R;
import com.ixletix.widget.RoboFontTextView;

public class AddToSalesAlertListActivity_ViewBinding implements Unbinder {
  private AddToSalesAlertListActivity target;

  /**
   * Kept only so that unbind can remove the click listener it installed.
   */
  private View createBtn;

  @UiThread
  public AddToSalesAlertListActivity_ViewBinding(AddToSalesAlertListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddToSalesAlertListActivity_ViewBinding(final AddToSalesAlertListActivity target,
      View source) {
    this.target = target;

    View view;
    target.salesAlertName = Utils.findRequiredViewAsType(source, R.id.edt_create_sale_alert, "field 'salesAlertName'", EditText.class);
    target.msgString = Utils.findRequiredViewAsType(source, R.id.msgString, "field 'msgString'", RoboFontTextView.class);
    target.favoriteListLayout = Utils.findRequiredViewAsType(source, R.id.favoriteListLayout, "field 'favoriteListLayout'", RelativeLayout.class);
    target.departmentLayout = Utils.findRequiredViewAsType(source, R.id.departmentLayout, "field 'departmentLayout'", RelativeLayout.class);
    target.productImage = Utils.findRequiredViewAsType(source, R.id.productImage, "field 'productImage'", ImageView.class);
    target.brandOrRetailerName = Utils.findRequiredViewAsType(source, R.id.brandOrRetailerName, "field 'brandOrRetailerName'", RoboFontTextView.class);
    target.productName = Utils.findRequiredViewAsType(source, R.id.productName, "field 'productName'", RoboFontTextView.class);
    target.priceLable = Utils.findRequiredViewAsType(source, R.id.priceLabel, "field 'priceLable'", TextView.class);
    target.footerLable = Utils.findRequiredViewAsType(source, R.id.footerLable, "field 'footerLable'", TextView.class);
    target.progressBarLayout = Utils.findRequiredViewAsType(source, R.id.progressBarLayout, "field 'progressBarLayout'", LinearLayout.class);
    // The list field binds the favoriteListView id, the same id that AddToListActivity uses for
    // its list.
    target.salesAlertListView = Utils.findRequiredViewAsType(source, R.id.favoriteListView, "field 'salesAlertListView'", ListView.class);
    view = Utils.findRequiredView(source, R.id.createBtn, "method 'onClick'");
    createBtn = view;
    // DebouncingOnClickListener ignores further clicks until a reset posted to the main thread
    // runs, so a quick double tap calls onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AddToSalesAlertListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.salesAlertName = null;
    target.msgString = null;
    target.favoriteListLayout = null;
    target.departmentLayout = null;
    target.productImage = null;
    target.brandOrRetailerName = null;
    target.productName = null;
    target.priceLable = null;
    target.footerLable = null;
    target.progressBarLayout = null;
    target.salesAlertListView = null;

    // Removing the listener stops the button from holding the anonymous handler that refers back
    // to the activity.
    createBtn.setOnClickListener(null);
    createBtn = null;
  }
}
