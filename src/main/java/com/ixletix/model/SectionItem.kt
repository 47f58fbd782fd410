/*
 * A header row that always reports isSection as true and carries a title, a nullable id and an
 * opaque tag object. A copy made through CREATOR keeps only the title; its id and tag start as
 * null.
 */
package com.ixletix.model

import android.os.Parcel
import android.os.Parcelable

/**
 * A section header row among EntryItems; only its title is written to a Parcel.
 */
class SectionItem(@JvmField var title: String) : Item, Parcelable {

    private var tagObject: Any? = null
    override var id: String? = null

    override val isSection: Boolean
        get() = true

    override fun getObjectTag(): Any? = tagObject

    override fun setTagObject(tag: Any?) {
        tagObject = tag
    }

    override fun toString(): String {
        return title
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<SectionItem> = object : Parcelable.Creator<SectionItem> {
            override fun createFromParcel(parcel: Parcel): SectionItem {
                // The !! relies on writeToParcel having written the title, which is never null.
                return SectionItem(parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<SectionItem?> {
                return arrayOfNulls(size)
            }
        }
    }
}
