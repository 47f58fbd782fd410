/*
 * Favorite categories, each holding its exact capitalised string value.
 */
package com.ixletix.core.model

enum class FavoriteType(val value: String) {
    BRAND("Brand"),
    RETAILER("Retailer"),
    PRODUCT("Product")
}
