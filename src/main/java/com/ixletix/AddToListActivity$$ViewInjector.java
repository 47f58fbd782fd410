/*
 * Binds the add-to-list screen's layout views to the activity's fields and clears them again.
 * inject looks up each view by resource id through the Finder and casts it to the field's declared
 * type. reset sets every one of those fields back to null, so the activity holds no view
 * references once it is unbound.
 */
package com.ixletix;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixletix.widget.RoboFontTextView;

public class AddToListActivity$$ViewInjector {
  /**
   * Each lookup is required: ButterKnife's findRequiredView fails with the quoted field
   * description when the id is absent from source, so a layout missing any of these nine ids stops
   * injection at that view.
   */
  public static void inject(ButterKnife.Finder finder, final AddToListActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.productImage, "field 'productImage'");
    target.productImage = (ImageView) view;
    view = finder.findRequiredView(source, R.id.brandOrRetailerName, "field 'brandOrRetailerName'");
    target.brandOrRetailerName = (RoboFontTextView) view;
    view = finder.findRequiredView(source, R.id.productName, "field 'productName'");
    target.productName = (RoboFontTextView) view;
    view = finder.findRequiredView(source, R.id.priceLabel, "field 'priceLable'");
    target.priceLable = (TextView) view;
    view = finder.findRequiredView(source, R.id.edt_create_list, "field 'createListEditText'");
    target.createListEditText = (EditText) view;
    view = finder.findRequiredView(source, R.id.header, "field 'header'");
    // header is declared as a plain View, so it is assigned without a cast.
    target.header = view;
    view = finder.findRequiredView(source, R.id.divider1, "field 'divider1'");
    target.divider1 = (TextView) view;
    view = finder.findRequiredView(source, R.id.progressBarLayout, "field 'progressBarLayout'");
    target.progressBarLayout = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.favoriteListView, "field 'favoriteListView'");
    target.favoriteListView = (ListView) view;
  }

  public static void reset(AddToListActivity target) {
    target.productImage = null;
    target.brandOrRetailerName = null;
    target.productName = null;
    target.priceLable = null;
    target.createListEditText = null;
    target.header = null;
    target.divider1 = null;
    target.progressBarLayout = null;
    target.favoriteListView = null;
  }
}
