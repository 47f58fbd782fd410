/*
 * Gson reads the JSON keys "Mobile" and "Desktop" into two image URL strings, either of which may
 * be null.
 */
package com.ixletix.core.product.model

import com.google.gson.annotations.SerializedName

data class PcaElementsImageUrls(
    @SerializedName("Mobile")
    val mobile: String?,
    @SerializedName("Desktop")
    val desktop: String?
)
