/*
 * Event for a brand selection: the chosen entry item, whether it is being added, and which of
 * three tabs it came from.
 */
package com.ixletix.otto.events

import com.ixletix.model.EntryItem

class OnBrandSelectionEvent {
    @JvmField
    var item : EntryItem? = null
    @JvmField
    var isAddition : Boolean = false
    @JvmField
    var brandTabPosition : MyBrandTab? = null

    enum class MyBrandTab {
        MYBRANDS,
        RECOMMENDEDBRANDS,
        ALLBRANDS
    }
}
