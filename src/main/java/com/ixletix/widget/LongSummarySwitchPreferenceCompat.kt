/*
 * A switch preference that raises its summary TextView's line limit to 20 each time it is bound.
 */
package com.ixletix.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.preference.PreferenceViewHolder
import androidx.preference.SwitchPreferenceCompat

class LongSummarySwitchPreferenceCompat : SwitchPreferenceCompat {

    constructor(ctx: Context) : super(ctx)
    constructor(ctx: Context, attrs: AttributeSet) : super(ctx, attrs)
    constructor(ctx: Context, attrs: AttributeSet, defStyle: Int) : super(ctx, attrs, defStyle)

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        val summaryView = holder.findViewById(android.R.id.summary) as TextView
        // Set after super.onBindViewHolder so that this is the last value applied on each bind.
        summaryView.maxLines = 20
    }
}
