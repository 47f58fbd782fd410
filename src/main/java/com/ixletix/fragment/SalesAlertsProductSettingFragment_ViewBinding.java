/*
 * Fills the fragment's five bound view fields by looking up each id in the inflated view and
 * checking its type, and unbind sets those fields back to null. The first unbind also clears the
 * stored target, so a second unbind throws.
 */
package com.ixletix.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixletix.R;

public class SalesAlertsProductSettingFragment_ViewBinding implements Unbinder {
    private SalesAlertsProductSettingFragment target;

    public SalesAlertsProductSettingFragment_ViewBinding(SalesAlertsProductSettingFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType fails if the id is missing from the layout or its view is of
        // another type; the quoted field name is used to describe that failure.
        target.gridView = Utils.findRequiredViewAsType(source, R.id.gridView, "field 'gridView'", GridView.class);
        target.gridview_swipe_refresh_layout = Utils.findRequiredViewAsType(source, R.id.gridview_swipe_refresh_layout, "field 'gridview_swipe_refresh_layout'", SwipeRefreshLayout.class);
        target.bottomPanel = Utils.findRequiredViewAsType(source, R.id.bottomPanel, "field 'bottomPanel'", FrameLayout.class);
        target.zeroProduct = Utils.findRequiredViewAsType(source, R.id.zeroProduct, "field 'zeroProduct'", TextView.class);
        target.btn_deletAlerts = Utils.findRequiredViewAsType(source, R.id.btn_deletAlerts, "field 'btn_deletAlerts'", Button.class);
    }

    @Override
    public void unbind() {
        SalesAlertsProductSettingFragment target = this.target;
        // Guards against unbinding twice, since the target reference is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.gridView = null;
        target.gridview_swipe_refresh_layout = null;
        target.bottomPanel = null;
        target.zeroProduct = null;
        target.btn_deletAlerts = null;
    }
}
