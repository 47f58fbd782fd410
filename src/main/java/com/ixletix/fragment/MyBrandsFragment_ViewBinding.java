/*
 * ButterKnife binding for MyBrandsFragment. The constructor finds the list RecyclerView and the
 * zeroProduct TextView in the inflated view and assigns them to the fragment's fields, failing if
 * either is missing or of the wrong type. unbind clears both fields again.
 */
package com.ixletix.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixletix.R;

public class MyBrandsFragment_ViewBinding implements Unbinder {
  private MyBrandsFragment target;

  public MyBrandsFragment_ViewBinding(MyBrandsFragment target, View source) {
    this.target = target;

    target.allBrandsRecyclerView = Utils.findRequiredViewAsType(source, R.id.listRecyclerView, "field 'allBrandsRecyclerView'", RecyclerView.class);
    target.zeroProduct = Utils.findRequiredViewAsType(source, R.id.zeroProduct, "field 'zeroProduct'", TextView.class);
  }

  @Override
  public void unbind() {
    MyBrandsFragment target = this.target;
    // A second unbind throws because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.allBrandsRecyclerView = null;
    target.zeroProduct = null;
  }
}
