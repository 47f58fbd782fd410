/*
 * Stand-in for the old com.slidinglayer SlidingLayer (not served from Maven Central): a panel that
 * lies off its parent's right edge while closed and slides in over the content when opened, by
 * code or, while sliding is enabled, by dragging it. Starts closed.
 */
package com.slidinglayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Keeps the panel shifted right by its own width while closed and at zero translation while open,
 * moving there at once or animated over the platform's medium animation time. A drag is clamped
 * between those two ends and settles at whichever end is nearer.
 */
public class SlidingLayer extends FrameLayout {

    private boolean opened;
    private boolean slidingEnabled = true;
    private boolean dragging;
    private float downX;
    private float downTranslation;
    private final int touchSlop;

    public SlidingLayer(Context context) {
        this(context, null);
    }

    public SlidingLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setSlidingEnabled(boolean slidingEnabled) {
        this.slidingEnabled = slidingEnabled;
    }

    public void openLayer(boolean smoothAnim) {
        moveTo(true, smoothAnim);
    }

    public void closeLayer(boolean smoothAnim) {
        moveTo(false, smoothAnim);
    }

    private void moveTo(boolean open, boolean smoothAnim) {
        opened = open;
        float target = open ? 0f : getWidth();
        animate().cancel();
        if (smoothAnim) {
            animate().translationX(target)
                    .setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime));
        } else {
            setTranslationX(target);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (!opened) {
            setTranslationX(w);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!slidingEnabled) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getRawX();
                downTranslation = getTranslationX();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                dragging = Math.abs(ev.getRawX() - downX) > touchSlop;
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!slidingEnabled) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getRawX();
                downTranslation = getTranslationX();
                return true;
            case MotionEvent.ACTION_MOVE:
                dragging = true;
                setTranslationX(Math.max(0f, Math.min(getWidth(), downTranslation + ev.getRawX() - downX)));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A drag ends open or closed, whichever is nearer.
                if (dragging) {
                    moveTo(getTranslationX() < getWidth() / 2f, true);
                }
                dragging = false;
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }
}
