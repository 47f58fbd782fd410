/*
 * Binds seven views of an AddToListActivity to its fields by looking each one up by resource id
 * under a root view, and clears them again in unbind. The one-argument constructor uses the
 * window's decor view as the root, so it needs the content view to be set already. Each lookup
 * throws an exception naming the field when the id is missing or the view has a different type.
 * unbind may run once; a second call throws because the target reference is already null.
 */
package com.ixletix.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixletix.R;
import com.ixletix.widget.RoboFontTextView;

public class AddToListActivity_ViewBinding implements Unbinder {
  private AddToListActivity target;

  @UiThread
  public AddToListActivity_ViewBinding(AddToListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddToListActivity_ViewBinding(AddToListActivity target, View source) {
    this.target = target;

    target.productImage = Utils.findRequiredViewAsType(source, R.id.productImage, "field 'productImage'", ImageView.class);
    target.brandOrRetailerName = Utils.findRequiredViewAsType(source, R.id.brandOrRetailerName, "field 'brandOrRetailerName'", RoboFontTextView.class);
    target.productName = Utils.findRequiredViewAsType(source, R.id.productName, "field 'productName'", RoboFontTextView.class);
    // The field is spelled priceLable but binds the priceLabel id; the quoted string appears only
    // in lookup error messages.
    target.priceLable = Utils.findRequiredViewAsType(source, R.id.priceLabel, "field 'priceLable'", TextView.class);
    target.createListEditText = Utils.findRequiredViewAsType(source, R.id.edt_create_list, "field 'createListEditText'", EditText.class);
    target.progressBarLayout = Utils.findRequiredViewAsType(source, R.id.progressBarLayout, "field 'progressBarLayout'", LinearLayout.class);
    target.favoriteListView = Utils.findRequiredViewAsType(source, R.id.favoriteListView, "field 'favoriteListView'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddToListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference first is what makes a repeated unbind hit the check above.
    this.target = null;

    target.productImage = null;
    target.brandOrRetailerName = null;
    target.productName = null;
    target.priceLable = null;
    target.createListEditText = null;
    target.progressBarLayout = null;
    target.favoriteListView = null;
  }
}
