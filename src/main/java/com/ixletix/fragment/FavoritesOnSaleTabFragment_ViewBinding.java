/*
 * Connects the fragment's recyclerView and zeroProduct fields to views in the inflated layout, and
 * disconnects them on unbind.
 */
package com.ixletix.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixletix.R;

public class FavoritesOnSaleTabFragment_ViewBinding implements Unbinder {
    private FavoritesOnSaleTabFragment target;

    public FavoritesOnSaleTabFragment_ViewBinding(FavoritesOnSaleTabFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType is used, so a missing or wrongly typed view fails at bind time.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.zeroProduct = Utils.findRequiredViewAsType(source, R.id.zeroProduct, "field 'zeroProduct'", TextView.class);
    }

    @Override
    public void unbind() {
        FavoritesOnSaleTabFragment target = this.target;
        // A second unbind throws, because target is nulled on the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
        target.zeroProduct = null;
    }
}
