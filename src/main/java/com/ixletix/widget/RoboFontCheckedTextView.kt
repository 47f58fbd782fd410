/*
 * An AppCompat checked text view that adds nothing beyond the standard context and attribute-set
 * constructors.
 */
package com.ixletix.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatCheckedTextView

class RoboFontCheckedTextView : AppCompatCheckedTextView {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
}
