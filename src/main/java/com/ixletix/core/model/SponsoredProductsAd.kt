/*
 * Pairs a sponsored-products ad name with its retailer id; both may be null.
 */
package com.ixletix.core.model

data class SponsoredProductsAd(val name: String?, val retailerId: Long?)
