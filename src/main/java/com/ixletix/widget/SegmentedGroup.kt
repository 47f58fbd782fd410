package com.ixletix.widget

import android.content.Context
import android.util.AttributeSet

/**
 * The android-segmented library's SegmentedGroup (a RadioGroup drawn as a segmented control)
 * under the name the app's layouts and code use.
 */
class SegmentedGroup : info.hoang8f.android.segmented.SegmentedGroup {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
}
