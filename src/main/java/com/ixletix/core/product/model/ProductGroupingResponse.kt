/*
 * Lists Product entries under a single product id, with the list empty by default.
 */
package com.ixletix.core.product.model

import com.ixletix.core.model.Product

data class ProductGroupingResponse(
    val products: ArrayList<Product> = arrayListOf(),
    val productId: Long
)
