package com.ixletix.widget

import android.content.Context
import android.util.AttributeSet

/**
 * The flexbox library's FlexboxLayout under the name the app's layouts and code use.
 */
class FlexboxLayout : com.google.android.flexbox.FlexboxLayout {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
}
