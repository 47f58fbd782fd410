/*
 * Flat row that Room fills from the product-side join queries, holding UserFavorite columns plus
 * the matching link's productID and listID, matched to properties by column name.
 */
package com.ixletix.core.architecture.room.entity

import androidx.room.ColumnInfo

class ProductJoinFavoriteResults {
    @ColumnInfo
    var id: String = ""

    @ColumnInfo
    var brandID: String = ""

    @ColumnInfo
    var imageURL: String = ""

    @ColumnInfo
    var inStock: Boolean = false

    @ColumnInfo
    var onSale: Boolean = false

    @ColumnInfo
    var datetime: Long = 0

    @ColumnInfo
    var productID: String = ""

    @ColumnInfo
    var listID: String = ""

}
