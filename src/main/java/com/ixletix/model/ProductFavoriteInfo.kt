/*
 * Records a position, which defaults to 0, and whether the favorite screen applies.
 */
package com.ixletix.model

data class ProductFavoriteInfo(var position : Int = 0,var isFavoriteScreen : Boolean = false)
