/*
 * A ViewPager whose swipe paging can be switched off through isDisableScroll; a null context makes
 * the constructor throw.
 */
package com.ixletix.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.viewpager.widget.ViewPager

class CustomViewPager(context: Context?, attrs: AttributeSet?) : ViewPager(context!!, attrs) {
    var isDisableScroll = false

    override fun canScroll(v: View, checkV: Boolean, dx: Int, x: Int, y: Int): Boolean {
        // Returning true tells ViewPager that a child can scroll, so the pager does not take the
        // drag for paging.
        return if (isDisableScroll) {
            true
        } else super.canScroll(v, checkV, dx, x, y)
    }

}
