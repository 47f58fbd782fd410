package com.ixletix.model

import android.os.Parcelable

/**
 * Extends Parcelable, so every implementation must also be writable to a Parcel.
 */
interface Item : Parcelable {
    /**
     * True if the item is a section rather than a regular item.
     */
    val isSection: Boolean
    var id: String?

    fun getObjectTag(): Any?

    fun setTagObject(tag: Any?)
}
