/*
 * Holds retailers and defaults to an empty list rather than null.
 */
package com.ixletix.core.model

data class RetailerList(
    val retailers: List<Retailer> = ArrayList()
)
