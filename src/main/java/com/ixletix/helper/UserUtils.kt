/*
 * Returns fixed values: no favorites counted and no product reported as favorited.
 */
package com.ixletix.helper

object UserUtils {
    @JvmStatic
    fun favoriteCount(): Int {
        return 0
    }

    @JvmStatic
    fun isProductFavorited(@Suppress("UNUSED_PARAMETER") productId: String): Boolean {
        return false
    }
}
