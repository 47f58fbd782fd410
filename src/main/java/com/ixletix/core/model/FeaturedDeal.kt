/*
 * Featured deal record whose two derived flags classify it by its type and featured strings.
 */
package com.ixletix.core.model

data class FeaturedDeal(
    val id: Int,
    val title: String,
    val shortTitle: String?,
    val retailer: Retailer,
    val featured: String,

    val type: String?,
    val startDate: ApiDate?,
    val endDate: ApiDate?,
    val featuredStartDate: ApiDate?,

    val checkoutCode: String?,
    val url: String?
) {

    /**
     * Only an exact, case-sensitive Coupon, PercentOff or Sale counts, so a null type gives false.
     */
    val isSupportedDealType: Boolean
        get() {
            return type != null && (type == "Coupon" || type == "PercentOff" || type == "Sale")
        }

    val isFeaturedAd: Boolean get() {
        return featured == "FEATURED_AD"
    }
}
