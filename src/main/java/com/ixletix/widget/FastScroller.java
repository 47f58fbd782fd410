/*
 * Keeps a drag handle and a label bubble in step with a RecyclerView in both directions. Touches
 * move the handle and scroll the list, and the list's scroll callbacks move the handle. While the
 * handle is selected a drag is in progress, and scroll callbacks leave it alone. Nothing moves
 * until setRecyclerView has linked a list and onSizeChanged has recorded a height.
 */
package com.ixletix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixletix.databinding.RecyclerViewFastScrollerBinding;

/**
 * A scroll handle beside a RecyclerView: dragging it scrolls the list to the same proportion of
 * its length, and a bubble beside the handle shows the adapter's label (OnBubbleTextListener) for
 * the row reached. Scrolling the list moves the handle along.
 */
public class FastScroller extends LinearLayout {

    /**
     * Found by an instanceof check on the adapter; with any other adapter the bubble keeps its old
     * text.
     */
    public interface OnBubbleTextListener {
        String getTextToShowInBubble(int pos);
    }

    /** Within this many pixels of the end, the handle counts as at the end. */
    private static final int TRACK_SNAP_RANGE = 5;

    private final TextView bubble;
    private final ImageView handle;
    private RecyclerView recyclerView;
    /**
     * Zero until the first size change; both position updates return early while it is zero.
     */
    private int viewHeight;

    /**
     * Kept in a field so that the same instance can be removed when the list changes.
     */
    private final RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
            updateBubbleAndHandlePosition();
        }
    };

    public FastScroller(Context context) {
        this(context, null);
    }

    public FastScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setClipChildren(false);
        RecyclerViewFastScrollerBinding binding = RecyclerViewFastScrollerBinding.inflate(LayoutInflater.from(context), this);
        bubble = binding.fastscrollerBubble;
        handle = binding.fastscrollerHandle;
        bubble.setVisibility(INVISIBLE);
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        if (this.recyclerView == recyclerView) {
            return;
        }
        if (this.recyclerView != null) {
            this.recyclerView.removeOnScrollListener(onScrollListener);
        }
        this.recyclerView = recyclerView;
        if (recyclerView != null) {
            recyclerView.addOnScrollListener(onScrollListener);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewHeight = h;
        // Places the handle for the current scroll, since no scroll event may have arrived before
        // this.
        updateBubbleAndHandlePosition();
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Only a touch on the handle's column starts a drag.
                if (event.getX() < handle.getX() - handle.getPaddingLeft()) {
                    return false;
                }
                // Selection marks the drag, so onScrolled from the scroll that follows does not
                // move the handle back.
                handle.setSelected(true);
                // Cancels a running fade-out, whose end action would otherwise hide the bubble
                // again.
                bubble.animate().cancel();
                bubble.setAlpha(1f);
                bubble.setVisibility(VISIBLE);
                // Falls through: the touch point is where the drag starts.
            case MotionEvent.ACTION_MOVE:
                float y = event.getY();
                // The handle moves first because setRecyclerViewPosition reads its Y to detect the
                // ends of the track.
                setBubbleAndHandlePosition(y);
                setRecyclerViewPosition(y);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                handle.setSelected(false);
                bubble.animate().alpha(0f).setDuration(100).withEndAction(() -> bubble.setVisibility(INVISIBLE));
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void setRecyclerViewPosition(float y) {
        if (recyclerView == null || recyclerView.getAdapter() == null || viewHeight == 0) {
            return;
        }
        int itemCount = recyclerView.getAdapter().getItemCount();
        if (itemCount == 0) {
            return;
        }
        float proportion;
        if (handle.getY() == 0) {
            proportion = 0f;
        } else if (handle.getY() + handle.getHeight() >= viewHeight - TRACK_SNAP_RANGE) {
            proportion = 1f;
        } else {
            // Example: y = 250 in a 1000 px view with 40 items gives 0.25, which is position 10.
            proportion = y / viewHeight;
        }
        // Keeps the position in range: a proportion of 1 with 40 items gives 40, which is clamped
        // to 39.
        int targetPos = Math.max(0, Math.min((int) (proportion * itemCount), itemCount - 1));
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // scrollToPositionWithOffset puts the target at the top; scrollToPosition only brings it
        // into view.
        if (layoutManager instanceof LinearLayoutManager) {
            ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(targetPos, 0);
        } else {
            recyclerView.scrollToPosition(targetPos);
        }
        if (recyclerView.getAdapter() instanceof OnBubbleTextListener) {
            bubble.setText(((OnBubbleTextListener) recyclerView.getAdapter()).getTextToShowInBubble(targetPos));
        }
    }

    /** Follows the list's scroll unless the handle is being dragged. */
    private void updateBubbleAndHandlePosition() {
        if (recyclerView == null || handle.isSelected() || viewHeight == 0) {
            return;
        }
        int offset = recyclerView.computeVerticalScrollOffset();
        int range = recyclerView.computeVerticalScrollRange() - recyclerView.computeVerticalScrollExtent();
        // With no scroll range, as when the content fits, the handle stays at the top. Example:
        // offset 300 and range 1200 put the handle's centre at a quarter of the height.
        float proportion = range > 0 ? (float) offset / range : 0f;
        setBubbleAndHandlePosition(viewHeight * proportion);
    }

    private void setBubbleAndHandlePosition(float y) {
        int handleHeight = handle.getHeight();
        // Centres the handle on y and keeps it inside the view.
        handle.setY(clamp(y - handleHeight / 2f, 0, viewHeight - handleHeight));
        int bubbleHeight = bubble.getHeight();
        // The bubble's bottom sits at y, and it stays at least half a handle height above the
        // view's bottom.
        bubble.setY(clamp(y - bubbleHeight, 0, viewHeight - bubbleHeight - handleHeight / 2f));
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(value, max));
    }
}
