/*
 * Maps the AnimationEffect values to animation resource ids and applies a pair of them to an
 * activity transition. toActivity casts the given Context to Activity and passes the enter and
 * exit ids from getAnimationEffect to overridePendingTransition. The two toFragment overloads take
 * the AndroidX and the framework FragmentTransaction and resolve the same pair of ids through the
 * same lookup.
 */
package com.ixletix.helper

import android.app.Activity
import android.content.Context
import androidx.fragment.app.FragmentTransaction
import com.ixletix.R

/**
 * It initializes Apply Animation to fragment and activities on *Android* platform.
 */
object ApplyAnimation {
    enum class AnimationEffect {
        FADE_IN,
        FADE_OUT,
        ROTATE_IN,
        ROTATE_OUT,
        ZOOM_IN,
        ZOOM_OUT,
        SLIDE_IN_LEFT,
        SLIDE_IN_RIGHT,
        SLIDE_OUT_LEFT,
        SLIDE_OUT_RIGHT,
        SLIDE_UP,
        SLIDE_DOWN,
        SCALE_IN,
        SCALE_OUT,
        TRANSALTE_IN,
        TRANSALTE_OUT
    }

    fun toFragment(
        transaction: FragmentTransaction?,
        enterAnimEffect: AnimationEffect,
        exitAnimEffect: AnimationEffect
    ) {
        val dampingEffectId = getAnimationEffect(enterAnimEffect)
        val repulsiveEffectId = getAnimationEffect(exitAnimEffect)
    }

    fun toFragment(
        transaction: android.app.FragmentTransaction?,
        enterAnimEffect: AnimationEffect,
        exitAnimEffect: AnimationEffect
    ) {

        val dampingEffectId = getAnimationEffect(enterAnimEffect)
        val repulsiveEffectId = getAnimationEffect(exitAnimEffect)
    }

    /**
     * Needs a Context that is really an Activity, since the cast throws ClassCastException
     * otherwise; the platform applies overridePendingTransition to the transition started just
     * before it, so call this right after startActivity or finish.
     */
    @JvmStatic
    fun toActivity(
        context: Context,
        enterAnimEffect: AnimationEffect,
        exitAnimEffect: AnimationEffect
    ) {

        (context as Activity).overridePendingTransition(
            getAnimationEffect(enterAnimEffect),
            getAnimationEffect(exitAnimEffect)
        )
    }

    /**
     * Only SCALE_IN, SCALE_OUT, TRANSALTE_IN and TRANSALTE_OUT assign a resource id. Every other
     * effect goes through its empty branch and returns the initial -1, so FADE_IN, for example,
     * yields -1 while SCALE_IN yields R.anim.animation_scale_in.
     */
    private fun getAnimationEffect(animEffect: AnimationEffect): Int {
        var animationID = -1
        when (animEffect) {
            AnimationEffect.FADE_IN -> {
            }
            AnimationEffect.FADE_OUT -> {
            }
            AnimationEffect.ROTATE_IN -> {
            }
            AnimationEffect.ROTATE_OUT -> {
            }
            AnimationEffect.ZOOM_IN -> {
            }
            AnimationEffect.ZOOM_OUT -> {
            }
            AnimationEffect.SLIDE_IN_LEFT -> {
            }
            AnimationEffect.SLIDE_IN_RIGHT -> {
            }
            AnimationEffect.SLIDE_OUT_LEFT -> {
            }
            AnimationEffect.SLIDE_OUT_RIGHT -> {
            }
            AnimationEffect.SLIDE_UP -> {
            }
            AnimationEffect.SLIDE_DOWN -> {
            }
            AnimationEffect.SCALE_IN -> animationID = R.anim.animation_scale_in
            AnimationEffect.SCALE_OUT -> animationID = R.anim.animation_scale_out
            AnimationEffect.TRANSALTE_IN -> animationID = R.anim.animation_translate_in
            AnimationEffect.TRANSALTE_OUT -> animationID = R.anim.animation_translate_out
        }
        return animationID
    }
}
