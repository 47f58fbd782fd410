/*
 * Holds paginated metadata plus a mutable list of FavoriteBrand entries, which starts as an empty
 * ArrayList.
 */
package com.ixletix.core.mybrands.model

import com.ixletix.core.model.PaginatedMetadata

data class FavoriteBrandsResponse(
    var metadata: PaginatedMetadata,

    var favorites: MutableList<FavoriteBrand> = ArrayList()
)
