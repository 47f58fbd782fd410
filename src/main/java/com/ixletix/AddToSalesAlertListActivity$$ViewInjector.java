/*
 * Binds the sales-alert screen's views to the activity's fields and wires its create button, and
 * clears those fields again in reset. inject fetches each required view by id and casts it to the
 * field's type, failing with the quoted description when an id is missing from source.
 */
package com.ixletix;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ixletix.widget.RoboFontTextView;

public class AddToSalesAlertListActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final AddToSalesAlertListActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.edt_create_sale_alert, "field 'salesAlertName'");
    target.salesAlertName = (EditText) view;
    view = finder.findRequiredView(source, R.id.msgString, "field 'msgString'");
    target.msgString = (RoboFontTextView) view;
    view = finder.findRequiredView(source, R.id.favoriteListLayout, "field 'favoriteListLayout'");
    target.favoriteListLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.departmentLayout, "field 'departmentLayout'");
    target.departmentLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.productImage, "field 'productImage'");
    target.productImage = (ImageView) view;
    view = finder.findRequiredView(source, R.id.brandOrRetailerName, "field 'brandOrRetailerName'");
    target.brandOrRetailerName = (RoboFontTextView) view;
    view = finder.findRequiredView(source, R.id.productName, "field 'productName'");
    target.productName = (RoboFontTextView) view;
    view = finder.findRequiredView(source, R.id.priceLabel, "field 'priceLable'");
    target.priceLable = (TextView) view;
    view = finder.findRequiredView(source, R.id.footerLable, "field 'footerLable'");
    target.footerLable = (TextView) view;
    view = finder.findRequiredView(source, R.id.progressBarLayout, "field 'progressBarLayout'");
    target.progressBarLayout = (LinearLayout) view;
    // The list field is bound to the favoriteListView id, the same id the add-to-list screen uses
    // for its list.
    view = finder.findRequiredView(source, R.id.favoriteListView, "field 'salesAlertListView'");
    target.salesAlertListView = (ListView) view;
    // The create button gets no field; only its click is forwarded to target.onClick.
    // ButterKnife's debouncing listener makes sure taps in quick succession do not each trigger
    // it.
    view = finder.findRequiredView(source, R.id.createBtn, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick();
        }
      });
  }

  /**
   * Nulls each of the eleven injected fields so the activity no longer references the views.
   */
  public static void reset(AddToSalesAlertListActivity target) {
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
  }
}
