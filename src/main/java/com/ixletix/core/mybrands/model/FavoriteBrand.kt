/*
 * Pairs an object-type string with the Brand marked as a favorite.
 */
package com.ixletix.core.mybrands.model

import com.ixletix.core.model.Brand

data class FavoriteBrand(
    val objectType: String,
    val brand: Brand
)
