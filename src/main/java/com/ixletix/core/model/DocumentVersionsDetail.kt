/*
 * Holds an optional Date, two optional version numbers and a URL as a Parcelable value. Every
 * field may be null, and writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.ixletix.core.model

import android.os.Parcel
import android.os.Parcelable

data class DocumentVersionsDetail(
    val date: Date? = null,
    val requiredVersion: Int? = null,
    val version: Int? = null,
    val url: String? = null
) : Parcelable {

    /**
     * Reads the fields in the exact order that writeToParcel writes them. writeValue tags each Int
     * with its type, so a null version reads back as null and not as 0.
     */
    constructor(parcel: Parcel) : this(
        parcel.readParcelable(Date::class.java.classLoader),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(date, flags)
        parcel.writeValue(requiredVersion)
        parcel.writeValue(version)
        parcel.writeString(url)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DocumentVersionsDetail> {
        override fun createFromParcel(parcel: Parcel): DocumentVersionsDetail {
            return DocumentVersionsDetail(parcel)
        }

        override fun newArray(size: Int): Array<DocumentVersionsDetail?> {
            return arrayOfNulls(size)
        }
    }
}
