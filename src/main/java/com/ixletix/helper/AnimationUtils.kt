/*
 * Collects view animations used across the app: showing a progress overlay, fading, rotating,
 * playing XML enter and exit animations, and zooming an image out of its thumbnail. The zoom works
 * in the coordinates of the expanded image's parent. It fits the start rectangle to the final
 * aspect ratio and runs zoom forward. It then sets a click listener that runs zoom backward and
 * restores the thumbnail at the end.
 */
package com.ixletix.helper

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Point
import android.graphics.Rect
import android.graphics.drawable.AnimatedVectorDrawable
import android.view.View
import android.view.animation.Animation
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.view.animation.AnimationUtils as AndroidAnimationUtils

object AnimationUtils {

    private fun shortDuration(view: View): Long =
        view.resources.getInteger(android.R.integer.config_shortAnimTime).toLong()

    /**
     * Shows or hides a progress overlay at once, running its animated drawable only while shown.
     */
    @JvmStatic
    fun updateProgressBarVisibility(show: Boolean, progressBarLayout: View, drawable: AnimatedVectorDrawable?) {
        if (show) {
            // Alpha is reset because animateAlpha may have faded the overlay to 0, which would
            // leave it visible but unseen.
            progressBarLayout.alpha = 1f
            progressBarLayout.visibility = View.VISIBLE
            drawable?.start()
        } else {
            drawable?.stop()
            progressBarLayout.visibility = View.GONE
        }
    }

    /**
     * Fades the view to alpha; a view faded in is made visible first, one faded out is gone at
     * the end so that it no longer takes touches.
     */
    @JvmStatic
    fun animateAlpha(view: View, alpha: Float) {
        // Cancelling first stops a running fade, so that its end action cannot hide a view that is
        // now being faded in.
        view.animate().cancel()
        if (alpha > 0f) {
            view.visibility = View.VISIBLE
        }
        view.animate().alpha(alpha).setDuration(shortDuration(view)).withEndAction {
            // Only a fade to exactly 0 hides the view; a fade to 0.5 leaves it visible.
            if (alpha == 0f) view.visibility = View.GONE
        }
    }

    @JvmStatic
    fun rotateView(view: View, degrees: Int) {
        // The rotation is absolute, not added, so calling this twice with 180 leaves the view
        // turned by 180 degrees.
        view.animate().rotation(degrees.toFloat()).setDuration(shortDuration(view))
    }

    @JvmStatic
    fun enteryAnimation(context: Context, view: View, animationRes: Int) {
        val animation = AndroidAnimationUtils.loadAnimation(context, animationRes)
        view.visibility = View.VISIBLE
        view.startAnimation(animation)
    }

    @JvmStatic
    fun exitAnimation(context: Context, view: View, animationRes: Int) {
        val animation = AndroidAnimationUtils.loadAnimation(context, animationRes)
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}
            override fun onAnimationRepeat(animation: Animation) {}
            override fun onAnimationEnd(animation: Animation) {
                view.visibility = View.GONE
            }
        })
        view.startAnimation(animation)
    }

    /**
     * Grows expandedImageView out of thumbView to fill its parent; a tap on it shrinks it back
     * into the thumbnail.
     */
    @JvmStatic
    fun zoomImageFromThumb(thumbView: View, expandedImageView: ImageView?) {
        if (expandedImageView == null) return
        val startBounds = Rect()
        val finalBounds = Rect()
        val globalOffset = Point()
        thumbView.getGlobalVisibleRect(startBounds)
        (expandedImageView.parent as View).getGlobalVisibleRect(finalBounds, globalOffset)
        // Both rectangles are shifted by the parent's screen offset, which puts them in the
        // parent's coordinates, as View.X and View.Y expect.
        startBounds.offset(-globalOffset.x, -globalOffset.y)
        finalBounds.offset(-globalOffset.x, -globalOffset.y)
        expandedImageView.visibility = View.VISIBLE
        // The image is already visible when an empty rectangle stops the zoom, so it shows at its
        // laid-out place with no animation.
        if (startBounds.isEmpty || finalBounds.isEmpty) return

        // Widens or heightens the start bounds to the final aspect ratio, so the image does not
        // stretch while it grows.
        val startScale: Float
        // Example: a 100x100 thumb and a 1000x500 final area give ratios of 2 against 1, so
        // startScale is 100/500 = 0.2. deltaWidth is then (0.2*1000 - 100)/2 = 50, which widens
        // the start to 200x100, the final shape at scale 0.2.
        if (finalBounds.width().toFloat() / finalBounds.height() > startBounds.width().toFloat() / startBounds.height()) {
            startScale = startBounds.height().toFloat() / finalBounds.height()
            val deltaWidth = ((startScale * finalBounds.width() - startBounds.width()) / 2).toInt()
            startBounds.left -= deltaWidth
            startBounds.right += deltaWidth
        } else {
            startScale = startBounds.width().toFloat() / finalBounds.width()
            val deltaHeight = ((startScale * finalBounds.height() - startBounds.height()) / 2).toInt()
            startBounds.top -= deltaHeight
            startBounds.bottom += deltaHeight
        }

        thumbView.alpha = 0f
        // A top-left pivot makes the scaled view grow from its X,Y corner, so the animated X and Y
        // line up with the rectangles' left and top edges.
        expandedImageView.pivotX = 0f
        expandedImageView.pivotY = 0f
        zoom(expandedImageView, startBounds, finalBounds, startScale, 1f, null)
        // The listener captures these rectangles, so the shrink goes back to where the thumbnail
        // was when the zoom began.
        expandedImageView.setOnClickListener {
            zoom(expandedImageView, finalBounds, startBounds, 1f, startScale, object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    thumbView.alpha = 1f
                    expandedImageView.visibility = View.GONE
                }
            })
        }
    }

    private fun zoom(view: View, from: Rect, to: Rect, fromScale: Float, toScale: Float, listener: Animator.AnimatorListener?) {
        AnimatorSet().apply {
            playTogether(
                ObjectAnimator.ofFloat(view, View.X, from.left.toFloat(), to.left.toFloat()),
                ObjectAnimator.ofFloat(view, View.Y, from.top.toFloat(), to.top.toFloat()),
                ObjectAnimator.ofFloat(view, View.SCALE_X, fromScale, toScale),
                ObjectAnimator.ofFloat(view, View.SCALE_Y, fromScale, toScale)
            )
            duration = shortDuration(view)
            interpolator = DecelerateInterpolator()
            listener?.let { addListener(it) }
            start()
        }
    }
}
