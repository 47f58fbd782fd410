/*
 * Binds the views of a WebActivity's layout to its fields and wires its two navigation buttons to
 * the activity's handlers. inject looks up each view through the Finder by id, casts it to the
 * field's type and assigns it. For the forward and back buttons it also installs a click listener
 * that calls onForwardNavigation or onBackNavigation. reset nulls the same four fields so the
 * activity no longer references the views.
 */
package com.ixletix;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

/** Helper class for butter knife, used to inject views to the fields annotated with annotations **/
public class WebActivity$$ViewInjector {
	public static void inject(ButterKnife.Finder finder, final WebActivity target, Object source) {
		View view;
		// The description string names the field, and any method, that needs this view, so a
		// failed lookup can report what is missing.
		view = finder.findRequiredView(source, R.id.webView, "field 'webView'");
		target.webView = (WebView) view;
		view = finder.findRequiredView(source, R.id.btn_forward, "field 'forward' and method 'onForwardNavigation'");
		target.forward = (Button) view;
		// The listener captures the target passed to inject, so clicks always reach that activity
		// instance.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(View p0) {
				target.onForwardNavigation();
			}
		});
		view = finder.findRequiredView(source, R.id.btn_back, "field 'back' and method 'onBackNavigation'");
		target.back = (Button) view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(View p0) {
				target.onBackNavigation();
			}
		});
		view = finder.findRequiredView(source, R.id.navigationView, "field 'navigationView'");
		target.navigationView = (RelativeLayout) view;
	}

	public static void reset(WebActivity target) {
		target.webView = null;
		target.forward = null;
		target.back = null;
		target.navigationView = null;
	}
}
