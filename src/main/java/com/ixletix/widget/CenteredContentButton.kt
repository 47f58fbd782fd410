package com.ixletix.widget

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatButton

/**
 * A Button whose start drawable stays beside its text, the two centred together, instead of the
 * drawable sitting at the button's edge.
 */
class CenteredContentButton : AppCompatButton {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    init {
        if (startDrawable() != null) gravity = Gravity.START or Gravity.CENTER_VERTICAL
    }

    private fun startDrawable() = compoundDrawablesRelative[0] ?: compoundDrawables[0]

    override fun onDraw(canvas: Canvas) {
        val drawable = startDrawable()
        if (drawable == null) {
            super.onDraw(canvas)
            return
        }
        val contentWidth = paint.measureText(text.toString()) + compoundDrawablePadding + drawable.intrinsicWidth
        canvas.save()
        canvas.translate((width - paddingLeft - paddingRight - contentWidth) / 2, 0f)
        super.onDraw(canvas)
        canvas.restore()
    }
}
