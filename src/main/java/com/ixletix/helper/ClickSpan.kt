package com.ixletix.helper

import android.text.style.ClickableSpan
import android.view.View

/**
 * A clickable stretch of text that hands the click to its listener.
 */
class ClickSpan(private val listener: OnClickListener?) : ClickableSpan() {

    interface OnClickListener {
        fun onClick()
    }

    override fun onClick(widget: View) {
        listener?.onClick()
    }
}
