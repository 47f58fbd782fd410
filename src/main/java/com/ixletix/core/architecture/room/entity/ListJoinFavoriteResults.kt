/*
 * Plain holder that Room fills from getListsForProduct by matching column names, with defaults
 * that give Room a no-argument constructor.
 */
package com.ixletix.core.architecture.room.entity

import androidx.room.ColumnInfo

class ListJoinFavoriteResults {

    @ColumnInfo
    var id: String = ""

    @ColumnInfo
    var title: String = ""

    @ColumnInfo
    var imageURL: String = ""

    @ColumnInfo
    var productID: String = ""

    @ColumnInfo
    var listID: String = ""

    @ColumnInfo
    var favoriteCount: Int = 0
}
