/*
 * Binds the clearFilters view under a root view to the target's onClearFilterClicked through a
 * debouncing click listener, and unbind removes that listener. The one-argument constructor uses
 * the activity window's decor view as the root; if no clearFilters view is found, nothing is
 * bound.
 */
package com.ixletix.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;

import com.ixletix.R;

public class UnusedLegacyProductGridActivity_ViewBinding implements Unbinder {
    private UnusedLegacyProductGridActivity target;

    private View view7f0a00e8;

    public UnusedLegacyProductGridActivity_ViewBinding(UnusedLegacyProductGridActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public UnusedLegacyProductGridActivity_ViewBinding(final UnusedLegacyProductGridActivity target, View source) {
        this.target = target;

        View view;
        view = source.findViewById(R.id.clearFilters);
        if (view != null) {
            view7f0a00e8 = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onClearFilterClicked();
                }
            });
        }
    }

    @Override
    public void unbind() {
        // A second unbind throws, since the target is cleared on the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        if (view7f0a00e8 != null) {
            view7f0a00e8.setOnClickListener(null);
            view7f0a00e8 = null;
        }
    }
}
