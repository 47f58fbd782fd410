/*
 * A trend page in which id, title and imageUrl are non-null, while the remaining fields may be
 * absent.
 */
package com.ixletix.core.model

import java.util.ArrayList

data class TrendPage(
        val id: String,
        val title: String,
        val urlIdentifier: String?,
        val imageUrl: String,
        val locale: String?,
        val retailer: Retailer?,
        val tags: ArrayList<String>?
)
