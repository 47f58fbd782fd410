/*
 * The three local states FavoriteManager reports for a product id: added, removed, or untouched.
 */
package com.ixletix.favorites

enum class FaveCacheType {
    ADDED,
    REMOVED,
    NONE
}
