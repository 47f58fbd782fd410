/*
 * Pairs an optional name and locale with two nested DocumentVersionsDetail values, userVersion and
 * currentVersion. It parcels them by calling each detail's own parcel format.
 */
package com.ixletix.core.model

import android.os.Parcel
import android.os.Parcelable

data class DocumentVersionsItem(
    val name: String? = null,
    val locale: String? = null,
    val userVersion: DocumentVersionsDetail? = null,
    val currentVersion: DocumentVersionsDetail? = null
) : Parcelable {

    /**
     * The order matters: two strings, then userVersion, then currentVersion, mirroring
     * writeToParcel. writeParcelable records a null, so a missing detail reads back as null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readParcelable(DocumentVersionsDetail::class.java.classLoader),
        parcel.readParcelable(DocumentVersionsDetail::class.java.classLoader)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(locale)
        parcel.writeParcelable(userVersion, flags)
        parcel.writeParcelable(currentVersion, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DocumentVersionsItem> {
        override fun createFromParcel(parcel: Parcel): DocumentVersionsItem {
            return DocumentVersionsItem(parcel)
        }

        override fun newArray(size: Int): Array<DocumentVersionsItem?> {
            return arrayOfNulls(size)
        }
    }
}
