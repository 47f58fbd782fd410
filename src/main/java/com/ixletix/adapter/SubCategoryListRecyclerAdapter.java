package com.ixletix.adapter;

import android.view.View;

/**
 * Sub-category list of the trending screen. Only its click contract is used: the clicked view's
 * tag holds the Department.
 */
public class SubCategoryListRecyclerAdapter {

    public interface ClickListener {
        void subcatItemClick(View v, int position);
    }
}
