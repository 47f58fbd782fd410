/*
 * Draws a small bold white count in a rounded, coloured box over a corner of another view. The
 * init block sets its look and a top-end FrameLayout gravity; setBackground and setBadgeGravity
 * can change the shape, colour and corner later. setTargetView moves the badge. It first leaves
 * any old parent. It then joins the target's FrameLayout parent, or puts a new FrameLayout in the
 * target's place that holds both the target and the badge.
 */
package com.ixletix.helper

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView

/**
 * A count drawn over a corner of another view. The target is wrapped in a FrameLayout (unless its
 * parent already is one) so that the badge can sit on top of it.
 */
class BadgeView(context: Context) : AppCompatTextView(context) {

    init {
        layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END or Gravity.TOP
        )
        gravity = Gravity.CENTER
        setTextColor(Color.WHITE)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f)
        typeface = Typeface.DEFAULT_BOLD
        setPadding(dpToPx(5), dpToPx(1), dpToPx(5), dpToPx(1))
    }

    private fun dpToPx(dp: Int): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), resources.displayMetrics).toInt()

    fun setBadgeCount(count: Int) {
        text = count.toString()
    }

    fun setBackground(dipRadius: Int, badgeColor: Int) {
        val radius = dpToPx(dipRadius).toFloat()
        // The same radius is used for all eight values, an x and a y for each corner, so every
        // corner is rounded equally; with no inset, the whole box is filled.
        background = ShapeDrawable(RoundRectShape(FloatArray(8) { radius }, null, null)).apply {
            paint.color = badgeColor
        }
    }

    fun setBadgeGravity(gravity: Int) {
        val params = layoutParams as FrameLayout.LayoutParams
        params.gravity = gravity
        layoutParams = params
    }

    /**
     * Shows the badge on target; null takes it off the view it was on.
     */
    fun setTargetView(target: View?) {
        (parent as? ViewGroup)?.removeView(this)
        if (target == null) return
        val targetParent = target.parent
        if (targetParent is FrameLayout) {
            targetParent.addView(this)
        } else if (targetParent is ViewGroup) {
            val index = targetParent.indexOfChild(target)
            val targetParams = target.layoutParams
            targetParent.removeView(target)
            val container = FrameLayout(context)
            // The wrapper goes in at the target's old index with the target's old layout params,
            // so the target keeps its place and size in the parent.
            targetParent.addView(container, index, targetParams)
            container.addView(
                target, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            )
            container.addView(this)
        }
    }
}
