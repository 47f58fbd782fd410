package com.ixletix.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/**
 * A LinearLayout whose xFraction and yFraction (animated by the slide animators) move it by that
 * fraction of its own width or height. A fraction set before the first layout is applied once the
 * size is known.
 */
class FractionTranslateLinearLayout : LinearLayout {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    var xFraction = 0f
        set(value) {
            field = value
            translationX = width * value
        }

    var yFraction = 0f
        set(value) {
            field = value
            translationY = height * value
        }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (xFraction != 0f) translationX = w * xFraction
        if (yFraction != 0f) translationY = h * yFraction
    }
}
