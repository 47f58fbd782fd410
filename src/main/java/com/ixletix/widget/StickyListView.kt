/*
 * Pins the nearest section header at or above the first visible row over the top of a ListView. An
 * internal scroll listener, installed through super in init, calls updatePinned on every scroll. A
 * listener the caller sets is kept as a delegate and is called first. updatePinned builds and lays
 * out its own copy of the header. dispatchDraw paints that copy over the rows, and
 * dispatchTouchEvent takes touches that begin on it. Data changes and setAdapter drop the copy.
 */
package com.ixletix.widget

import android.content.Context
import android.database.DataSetObserver
import android.graphics.Canvas
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.widget.AbsListView
import android.widget.HeaderViewListAdapter
import android.widget.ListAdapter
import android.widget.ListView

/**
 * A ListView that keeps the header row of the section being scrolled through pinned at its top,
 * pushed up by the next header as that one arrives. The adapter tells which view types are
 * headers; a tap on the pinned header clicks that header's row.
 */
class StickyListView : ListView {

    /**
     * Looked up by pinnedAdapter; with an adapter that does not implement it, nothing is pinned.
     */
    interface PinnedSectionListAdapter : ListAdapter {
        fun isItemViewTypePinned(viewType: Int): Boolean
    }

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    private var pinnedView: View? = null
    /**
     * A position in the adapter, not counting list header views; -1 when nothing is pinned.
     */
    private var pinnedPosition = -1
    /**
     * Zero or negative: how far the next header has pushed the pinned one up.
     */
    private var pinnedOffset = 0
    private var shadowVisible = true
    /**
     * Set on ACTION_DOWN and kept for the whole gesture.
     */
    private var touchOnPinned = false
    private var delegateScrollListener: OnScrollListener? = null
    private var observedAdapter: ListAdapter? = null

    private val shadow = GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, intArrayOf(0x50000000, 0))
    /**
     * 5 dp in pixels, for example 10 px at density 2.
     */
    private val shadowHeight =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5f, resources.displayMetrics).toInt()

    private val dataObserver = object : DataSetObserver() {
        override fun onChanged() = clearPinned()
        override fun onInvalidated() = clearPinned()
    }

    init {
        super.setOnScrollListener(object : OnScrollListener {
            override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {
                delegateScrollListener?.onScrollStateChanged(view, scrollState)
            }

            override fun onScroll(view: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
                delegateScrollListener?.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount)
                updatePinned(firstVisibleItem, visibleItemCount)
            }
        })
    }

    override fun setOnScrollListener(l: OnScrollListener?) {
        delegateScrollListener = l
    }

    override fun setAdapter(adapter: ListAdapter?) {
        // Stops changes in the old adapter from clearing the pin.
        observedAdapter?.unregisterDataSetObserver(dataObserver)
        observedAdapter = adapter
        adapter?.registerDataSetObserver(dataObserver)
        clearPinned()
        super.setAdapter(adapter)
    }

    fun setShadowVisible(visible: Boolean) {
        shadowVisible = visible
        invalidate()
    }

    private fun pinnedAdapter(): PinnedSectionListAdapter? {
        val adapter = adapter
        // ListView wraps its adapter in a HeaderViewListAdapter when header or footer views are
        // added; unwrapping it finds the caller's adapter.
        return (if (adapter is HeaderViewListAdapter) adapter.wrappedAdapter else adapter) as? PinnedSectionListAdapter
    }

    /**
     * Positions past the adapter's end, such as footer rows, never count as headers.
     */
    private fun isPinned(adapter: PinnedSectionListAdapter, position: Int): Boolean =
        position < adapter.count && adapter.isItemViewTypePinned(adapter.getItemViewType(position))

    private fun clearPinned() {
        pinnedView = null
        pinnedPosition = -1
        invalidate()
    }

    private fun updatePinned(firstVisibleItem: Int, visibleItemCount: Int) {
        val adapter = pinnedAdapter()
        // Negative while a list header view is still at the top, which clears the pin.
        val first = firstVisibleItem - headerViewsCount
        if (adapter == null || first < 0 || visibleItemCount == 0) {
            if (pinnedView != null) clearPinned()
            return
        }
        var section = first
        // Example: with headers at 0 and 5 and row 7 first visible, section becomes 5.
        while (section >= 0 && !isPinned(adapter, section)) section--
        // No header above, or the header itself still shows whole at the top.
        if (section < 0 || (section == first && getChildAt(0).top >= listPaddingTop)) {
            if (pinnedView != null) clearPinned()
            return
        }
        if (section != pinnedPosition || pinnedView == null) {
            // A null convertView asks the adapter for a new view rather than one shown among the
            // rows.
            val view = adapter.getView(section, null, this)
            val widthSpec = MeasureSpec.makeMeasureSpec(width - listPaddingLeft - listPaddingRight, MeasureSpec.EXACTLY)
            view.measure(widthSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST))
            view.layout(0, 0, view.measuredWidth, view.measuredHeight)
            pinnedView = view
            pinnedPosition = section
        }
        val pinnedHeight = pinnedView!!.height
        pinnedOffset = 0
        for (i in 1 until visibleItemCount) {
            if (isPinned(adapter, first + i)) {
                val nextTop = getChildAt(i).top - listPaddingTop
                // Example: a pinned height of 48 and a next header top of 30 give an offset of
                // -18. Only the first header found counts.
                if (nextTop < pinnedHeight) pinnedOffset = nextTop - pinnedHeight
                break
            }
        }
        invalidate()
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        val view = pinnedView ?: return
        canvas.save()
        // Drawn after the children, so it covers them.
        canvas.translate(listPaddingLeft.toFloat(), (listPaddingTop + pinnedOffset).toFloat())
        view.draw(canvas)
        if (shadowVisible) {
            shadow.setBounds(0, view.height, view.width, view.height + shadowHeight)
            shadow.draw(canvas)
        }
        canvas.restore()
    }

    private fun onPinned(ev: MotionEvent): Boolean {
        val view = pinnedView ?: return false
        val top = listPaddingTop + pinnedOffset
        // Only the pinned view's height counts, not the shadow below it.
        return ev.y >= top && ev.y < top + view.height
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.actionMasked == MotionEvent.ACTION_DOWN) touchOnPinned = onPinned(ev)
        if (!touchOnPinned) return super.dispatchTouchEvent(ev)
        if (ev.actionMasked == MotionEvent.ACTION_UP) {
            touchOnPinned = false
            // Clicks only if the finger lifts while still on the pinned view; the position adds
            // the header views count back.
            if (onPinned(ev)) {
                val position = pinnedPosition + headerViewsCount
                performItemClick(pinnedView, position, adapter.getItemId(position))
            }
        } else if (ev.actionMasked == MotionEvent.ACTION_CANCEL) {
            touchOnPinned = false
        }
        // Every event of a gesture that began on the pinned view is consumed, so the rows beneath
        // never see it.
        return true
    }
}
