/*
 * Models one trend page module as read from JSON, with Gson filling moduleType from the
 * "@moduleType" key. The computed type property maps that raw string to a TrendModuleType anew on
 * every read, and all content fields are nullable.
 */
package com.ixletix.core.model

import com.google.gson.annotations.SerializedName

data class TrendPageModule(
        var id: Int,
        @SerializedName("@moduleType") val moduleType: String,
        var title: String?,
        val text: String?,
        val products: ArrayList<Product>?,
        val queryString: String?,
        val url: String?,
        val link: String?,
        val imageUrl: String?,
        val caption: String?,
        val captionLink: String?
) {
    // Unknown module types fall back to TEXT
    val type: TrendModuleType get() {
        // Matching is exact and case-sensitive, leading dot included, so "ImageModule" or
        // ".imagemodule" both yield TEXT.
        return when (moduleType) {
            ".TextModule" -> TrendModuleType.TEXT
            ".VideoModule" -> TrendModuleType.VIDEO
            ".TrendQueryModule" -> TrendModuleType.QUERY
            ".ImageModule" -> TrendModuleType.IMAGE
            ".LookModule" -> TrendModuleType.LOOK
            else -> TrendModuleType.TEXT
        }
    }
}
