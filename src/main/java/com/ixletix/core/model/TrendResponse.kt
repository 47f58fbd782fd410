/*
 * Pairs a list of trend pages with its pagination metadata.
 */
package com.ixletix.core.model

data class TrendResponse(val metadata: PaginatedMetadata,
                         val trendPages: List<TrendPage>)
