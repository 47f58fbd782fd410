/*
 * A LinearLayout that inflates R.layout.search_capsule into itself when it is built and lets
 * callers set the text of its title and subtitle TextViews.
 */
package com.ixletix.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.ixletix.R

class TextCapsule @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {
    private var view: View? = null
    private fun initializeViews(context: Context) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // inflate with a non-null root attaches the layout to this view and returns that root, so
        // view refers to this layout itself.
        view = inflater.inflate(R.layout.search_capsule, this)
    }

    fun setTitle(text: String?) {
        if (view != null) {
            (view!!.findViewById<View>(butterknife.R.id.title) as TextView).text = text
        }
    }

    fun setSubtitle(text: String?) {
        if (view != null) {
            (view!!.findViewById<View>(R.id.subtitle) as TextView).text = text
        }
    }

    /**
     * Placed after the view property so that its null initializer runs first and does not
     * overwrite the inflated view.
     */
    init {
        initializeViews(context)
    }
}
