/*
 * Holds a cashback offer's type, title, tier flag and current and previous rates, and turns them
 * into display text. The parcel constructor and writeToParcel must keep the same field order: two
 * strings, a byte for the flag, then two boxed doubles so that nulls survive. The getters derive a
 * capitalized title, a rate with at most one decimal, and a "was X%" label shown only when a
 * percent rate has risen.
 */
package com.ixletix.core.model

import android.os.Parcel
import android.os.Parcelable
import java.text.DecimalFormat

data class CashBack (

    val type: String? = null,
    val title: String? = null,
    val hasTiers: Boolean = false,
    val currentRate: Double? = null,
    val previousRate: Double? = null

) : Parcelable {
    /**
     * Reads the fields in exactly the order writeToParcel writes them, and the safe cast turns a
     * written null back into null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readByte() != 0.toByte(),
        parcel.readValue(Double::class.java.classLoader) as? Double,
        parcel.readValue(Double::class.java.classLoader) as? Double) {
    }

    fun isPercentType(): Boolean  {
        return type == "Percent"
    }
        val cashBackString: String?
            get() {
                // A null or empty title gives null rather than an empty string.
                return if (title == null || title.isEmpty()) {
                    null
                } else {
                    // For example, "up to 5% back" becomes "Up To 5% Back"; empty pieces from
                    // double spaces are kept so the spacing survives.
                    val strings = title.split(' ').toTypedArray()
                    strings.joinToString(separator = " ") {
                        if (it.isNotEmpty()) it.substring(0, 1).uppercase() + it.substring(1) else it
                    }
                }
            }

        val currentRateString: String?
            get(){
                return currentRate?.let {
                    // Uses the default locale's formatter, so 3.0 shows as "3" and 2.46 shows as
                    // "2.5", with a comma in locales that use one.
                    val formatter = DecimalFormat.getInstance()
                    formatter.minimumFractionDigits = 0
                    formatter.maximumFractionDigits = 1
                    formatter.format(currentRate)
                }
            }

        /**
         * True only for the "Percent" type when both rates are present and the current rate is
         * strictly greater, so equal rates give false.
         */
        val hasIncreasedCashBackRate: Boolean
            get() =
                currentRate != null && previousRate != null && currentRate > previousRate && isPercentType()

        /**
         * For example, a previous rate of 2.0 and a current rate of 3.0 give "was 2%".
         */
        val previousCashBackString: String?
            get() =
                if (hasIncreasedCashBackRate && previousRate != null) {

                val formatter = DecimalFormat.getInstance()
                formatter.minimumFractionDigits = 0
                formatter.maximumFractionDigits = 1

                "was " + formatter.format(previousRate) + "%"
            } else null

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type)
        parcel.writeString(title)
        // Stores the flag as 1 or 0, which the parcel constructor reads back with its nonzero
        // check.
        parcel.writeByte(if (hasTiers) 1 else 0)
        parcel.writeValue(currentRate)
        parcel.writeValue(previousRate)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR gives Android the static creator field it looks up when
     * unparcelling.
     */
    companion object CREATOR : Parcelable.Creator<CashBack> {
        override fun createFromParcel(parcel: Parcel): CashBack {
            return CashBack(parcel)
        }

        override fun newArray(size: Int): Array<CashBack?> {
            return arrayOfNulls(size)
        }
    }
}
