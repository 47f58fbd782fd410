/*
 * Each element carries a required title and image URLs, plus a custom URL that may be null.
 */
package com.ixletix.core.product.model

data class ProductCellAdElement (
   val customUrl: String?,
   val title: String,
   val imageUrls: PcaElementsImageUrls
)
