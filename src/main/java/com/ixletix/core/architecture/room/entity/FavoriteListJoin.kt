/*
 * Link-table row that ties one product to one list, and the pair together forms the composite key.
 */
package com.ixletix.core.architecture.room.entity

import androidx.room.ColumnInfo
import androidx.room.Entity

@Entity(primaryKeys = ["productID", "listID"])
data class FavoriteListJoin(
    @ColumnInfo
    var productID: String,
    @ColumnInfo
    var listID: String
)
