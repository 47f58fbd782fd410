package com.ixletix.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout

class TaggedRelativeLayout : RelativeLayout {
    /**
     * Get index representing the position in the list adapter.
     *
     * @return index in the list.
     */
    /**
     * Set index representing the position in the list adapter.
     *
     * @param listPosition - index in the list.
     */
    var listPosition = 0

    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)
}
