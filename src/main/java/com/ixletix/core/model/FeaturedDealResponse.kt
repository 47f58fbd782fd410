/*
 * Pairs paging metadata with a mutable deal list, and either may be null.
 */
package com.ixletix.core.model

data class FeaturedDealResponse(
    val metadata: PaginatedMetadata?,
    val deals: MutableList<FeaturedDeal>? = null
)
