/*
 * Fills TrendingFragment's annotated view fields from its inflated layout and sets them back to
 * null on unbind. ButterKnife finds this class by the fragment's class name plus "_ViewBinding"
 * when onCreateView calls ButterKnife.bind.
 */
package com.ixletix.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixletix.R;
import com.ixletix.widget.FlexboxLayout;

public class TrendingFragment_ViewBinding implements Unbinder {
  /**
   * Kept only so unbind can clear the fields; it is null once unbound.
   */
  private TrendingFragment target;

  public TrendingFragment_ViewBinding(TrendingFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is missing from the layout or the view has another
    // type, so the layout and these field types must stay in step.
    target.topBrandsLinearLayout = Utils.findRequiredViewAsType(source, R.id.topBrandsLinearLayout, "field 'topBrandsLinearLayout'", LinearLayout.class);
    target.topCategoriesRecyclerView = Utils.findRequiredViewAsType(source, R.id.topCategoriesRecyclerView, "field 'topCategoriesRecyclerView'", RecyclerView.class);
    target.flexboxLayout = Utils.findRequiredViewAsType(source, R.id.flexboxLayout, "field 'flexboxLayout'", FlexboxLayout.class);
    target.topCatText = Utils.findRequiredViewAsType(source, R.id.topCatText, "field 'topCatText'", TextView.class);
    target.suggestText = Utils.findRequiredViewAsType(source, R.id.suggestText, "field 'suggestText'", TextView.class);
    target.topBrandsText = Utils.findRequiredViewAsType(source, R.id.topBrandsText, "field 'topBrandsText'", TextView.class);
    target.nestedScrollView = Utils.findRequiredViewAsType(source, R.id.nestedScrollView, "field 'nestedScrollView'", NestedScrollView.class);
    target.searchView = Utils.findRequiredViewAsType(source, R.id.searchView, "field 'searchView'", SearchView.class);
    // blankView is looked up as a plain View, with no type check.
    target.blankView = Utils.findRequiredView(source, R.id.blankView, "field 'blankView'");
  }

  @Override
  public void unbind() {
    TrendingFragment target = this.target;
    // A second unbind throws because the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every bound field so the fragment holds no views after unbinding.
    target.topBrandsLinearLayout = null;
    target.topCategoriesRecyclerView = null;
    target.flexboxLayout = null;
    target.topCatText = null;
    target.suggestText = null;
    target.topBrandsText = null;
    target.nestedScrollView = null;
    target.searchView = null;
    target.blankView = null;
  }
}
