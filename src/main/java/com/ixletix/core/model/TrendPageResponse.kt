/*
 * Holds one trend page and its modules; modules defaults to empty when a constructor call omits
 * it.
 */
package com.ixletix.core.model

data class TrendPageResponse(
    val id: String,
    val title: String?,
    val subTitle: String?,
    val tags: ArrayList<String>?,
    val imageUrl: String?,
    var urlIdentifier: String?,
    var modules: List<TrendPageModule>? = emptyList()
)
