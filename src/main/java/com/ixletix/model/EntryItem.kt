/*
 * Models a list entry with a title, an optional tag and an image flag, parcelled as exactly those
 * three values in that order and read back by CREATOR in the same order.
 */
package com.ixletix.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class EntryItem
constructor(
        @JvmField
        @field:SerializedName("text")
        var title: String, @JvmField var tag: String?, @JvmField var isImage: Boolean = false) : Item, Parcelable {

    // This field is not written to the parcel, and neither are id, isChecked and header, so all
    // four come back at their defaults after unparcelling.
    private var objectTag: Any? = null
    override var id: String? = null
    var isChecked: Boolean = false

    var header: String? = null

    override val isSection: Boolean
        get() = false

    override fun setTagObject(o: Any?) {
        objectTag = o
    }

    override fun getObjectTag(): Any? {
        return objectTag
    }

    constructor(title: String, isImage: Boolean) : this(title, null, isImage)

    override fun toString(): String {
        return title
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(tag)
        parcel.writeInt((if (isImage) 1 else 0))
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<EntryItem> = object : Parcelable.Creator<EntryItem> {
            override fun createFromParcel(parcel: Parcel): EntryItem {
                // Reads must mirror the order used by writeToParcel; any nonzero int restores
                // isImage as true.
                return EntryItem(parcel.readString()!!, parcel.readString(), parcel.readInt() != 0)
            }

            override fun newArray(size: Int): Array<EntryItem?> {
                return arrayOfNulls(size)
            }
        }
    }
}
