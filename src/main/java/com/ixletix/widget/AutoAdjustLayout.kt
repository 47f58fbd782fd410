/*
 * Lays out children in rows, wrapping to a new row when the next child would pass the layout
 * width, and centers each row horizontally. onMeasure measures every child and counts rows to work
 * out the height. It also stores two values for onLayout: mTotalChildWidth, the width of the first
 * row, and line_height, the tallest visible child. onLayout centers the first row from
 * mTotalChildWidth, and on each wrap it sums the widths of the children that fit on the next row
 * to center that row. onMeasure must run before onLayout so these fields and the children's
 * measured sizes are current.
 */
package com.ixletix.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import com.ixletix.R
import kotlin.math.max

/**
 * A Layout similar to FlowLayout but with a composition purposely created
 * to adjust list textviews to their center instead of right left ential list.
 */
class AutoAdjustLayout : ViewGroup {

    /**
     * Pixel gap added after each child in a row, while vertical_spacing is the gap between rows;
     * both stay 0 unless set through attributes.
     */
    private var horizontal_spacing = 0
    private var vertical_spacing = 0
    /**
     * Width of the first row without its trailing gap, written by onMeasure and read by onLayout
     * to center that row.
     */
    private var mTotalChildWidth = 0
    /**
     * Height onLayout uses for every row: the tallest visible child from the last measure, not the
     * tallest child in each row.
     */
    private var line_height = 0

    constructor(context: Context) : super(context) {
        initViews(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initViews(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        initViews(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr) {
        initViews(context, attrs)
    }

    private fun initViews(context: Context, attrs: AttributeSet?) {
        val a = context.theme.obtainStyledAttributes(
                attrs, R.styleable.AutoAdjustLayout, 0, 0)
        try {
            // Reads the first two entries of the styleable by index as pixel sizes, with 0 when
            // unset; the finally block recycles the TypedArray even if a read throws.
            horizontal_spacing = a.getDimensionPixelSize(0, 0)
            vertical_spacing = a.getDimensionPixelSize(1, 0)
        } finally {
            a.recycle()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val selfWidth = MeasureSpec.getSize(widthMeasureSpec)
        // Height left after top and bottom padding; children get it only as a hint because their
        // height mode is UNSPECIFIED.
        var selfHeight = MeasureSpec.getSize(heightMeasureSpec) - this.paddingTop - this.paddingBottom
        val childCount = this.childCount
        var lineWidth = paddingLeft + horizontal_spacing
        var lineHeight = 0
        var height = this.paddingTop

        // set the width equal layout borders
        for (i in 0 until childCount) {
            val child: View = getChildAt(i)
            // Measures every child, GONE ones included, so measuredWidth is set before the next
            // loop reads it.
            child.measure(MeasureSpec.makeMeasureSpec(selfWidth, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(selfHeight, MeasureSpec.UNSPECIFIED))
        }
        // manage children
        for (i in 0 until childCount) {
            val child: View = getChildAt(i)
            if (child.visibility != GONE) {
                val childParams: LayoutParams = child.layoutParams
                val width: Int = child.measuredWidth
                var childWidthMeasureSpec: Int
                val childHeightMeasureSpec: Int
                if (childParams.width == LayoutParams.MATCH_PARENT) {
                    childWidthMeasureSpec = MeasureSpec
                            .makeMeasureSpec(selfWidth, MeasureSpec.AT_MOST)
                } else {
                    childWidthMeasureSpec = MeasureSpec
                            .makeMeasureSpec(selfWidth, MeasureSpec.AT_MOST)
                }
                if (childParams.height == LayoutParams.MATCH_PARENT) {
                    childHeightMeasureSpec = MeasureSpec
                            .makeMeasureSpec(selfHeight, MeasureSpec.UNSPECIFIED)
                } else {
                    childHeightMeasureSpec = MeasureSpec
                            .makeMeasureSpec(selfHeight, MeasureSpec.UNSPECIFIED)
                }
                child.measure(childWidthMeasureSpec, childHeightMeasureSpec)
                // Keeps the tallest child seen so far and is never reset, so each wrap adds the
                // tallest height among all children up to that point.
                lineHeight = max(lineHeight, child.measuredHeight)
                // A row starts at paddingLeft plus horizontal_spacing and wraps when adding this
                // child's width would pass selfWidth; the width used here comes from the first
                // measuring loop.
                if (lineWidth + width > selfWidth) {
                    lineWidth = paddingLeft
                    height += vertical_spacing + lineHeight
                }
                lineWidth += width + horizontal_spacing
            }
        }
        var first_line = 0
        mTotalChildWidth = 0
        // Sums visible children from index 0 while each one plus its gap stays under selfWidth:
        // with width 300, gap 10 and children 100 wide, the sums are 110 and 220, then 330 stops
        // the loop, and removing the last gap leaves 210.
        while (first_line < childCount) {
            val child_w: View = getChildAt(first_line)
            if (child_w.visibility != GONE) {
                if (mTotalChildWidth + child_w.measuredWidth
                        + horizontal_spacing >= selfWidth) {
                    break
                }
                mTotalChildWidth += child_w.measuredWidth
                        + horizontal_spacing
            }
            first_line++
        }
        mTotalChildWidth -= horizontal_spacing
        line_height = lineHeight
        // UNSPECIFIED adds the last line and a trailing gap, AT_MOST caps the content height at
        // the space available, and EXACTLY uses the given size.
        height = if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            height + lineHeight + vertical_spacing
        } else if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
            val measuredHeight = height + lineHeight
            selfHeight = if (measuredHeight < selfHeight) measuredHeight else selfHeight
            selfHeight
        } else {
            MeasureSpec.getSize(heightMeasureSpec)
        }
        val selfWidthV = MeasureSpec.getSize(widthMeasureSpec) // sets layout width
        setMeasuredDimension(selfWidthV, height) // set as widget layout
    }

    override fun generateDefaultLayoutParams(): LayoutParams? {
        return LayoutParams(1, 1)
    }

    override fun checkLayoutParams(p: LayoutParams): Boolean {
        return true
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val childCount = this.childCount
        val selfWidth = this.measuredWidth
        // set layout centralizing its elements
        var left = selfWidth / 2 - mTotalChildWidth / 2
        var top = paddingTop
        var offset = 0
        var count = 0
        for (j in 0 until childCount) {
            val child = getChildAt(j)
            if (child.visibility != GONE) {
                val width: Int = child.measuredWidth
                val height: Int = child.measuredHeight
                // On overflow, sums the children from this one onward that fit, as onMeasure does,
                // and centers the new row on that sum; in the example, the third child at left 265
                // overflows, the sum is 110, and left becomes 150 - 50 = 100.
                if (left + width > selfWidth) {
                    offset = 0
                    count = j
                    while (count < childCount) {
                        val child_ww: View = getChildAt(count)
                        if (child_ww.visibility != GONE) {
                            if (offset + child_ww.measuredWidth
                                    + horizontal_spacing >= selfWidth) {
                                break
                            }
                            offset += child_ww.measuredWidth
                                    + horizontal_spacing
                        }
                        count++
                    }
                    left = (selfWidth / 2) - ((offset - horizontal_spacing) / 2)
                    // Each new row moves down by line_height plus vertical_spacing, whatever the
                    // heights of its own children.
                    top += line_height + vertical_spacing
                }
                child.layout(left, top, left + width, top + height)
                left += width + horizontal_spacing
            }
        }
    }
}
