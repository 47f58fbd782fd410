/*
 * Binds the shipping fragment's description text and international-stores checkbox from the given
 * source into its fields, and routes debounced clicks on the checkbox to onShippingOptionChanged.
 * reset nulls both fields.
 */
package com.ixletix.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ixletix.R;
import com.ixletix.widget.RoboFontCheckedTextView;
import com.ixletix.widget.RoboFontTextView;

public class ShippingFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ShippingFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.description, "field 'description'");
    target.description = (RoboFontTextView) view;
    // findRequiredView fails with this message if the id is absent, so the message names both the
    // field and the click method that rely on it.
    view = finder.findRequiredView(source, R.id.international_stores, "field 'international_stores' and method 'onShippingOptionChanged'");
    target.international_stores = (RoboFontCheckedTextView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        // The debouncing base class ignores rapid repeat clicks, so a double tap cannot flip the
        // option twice.
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onShippingOptionChanged();
        }
      });
  }

  public static void reset(ShippingFragment target) {
    target.description = null;
    target.international_stores = null;
  }
}
