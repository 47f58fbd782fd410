/*
 * Groups a list of ProductCellAdElement entries under one integer ad id.
 */
package com.ixletix.core.product.model

data class ProductCellAd(
   val productCellAdId: Int,
   val elements: List<ProductCellAdElement>
)
