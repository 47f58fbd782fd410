/*
 * Gson reads the date, friendly and timestamp keys, and any missing key leaves null.
 */
package com.ixletix.core.model

import com.google.gson.annotations.SerializedName

data class ApiDate(
        @SerializedName("date")
        val date: String? = null,
        @SerializedName("friendly")
        val friendly: String? = null,
        @SerializedName("timestamp")
        val timestamp: Long? = null
)
