/*
 * Room table of favourited products keyed by id, where datetime defaults to the creation time in
 * epoch milliseconds and the DAOs sort on it.
 */
package com.ixletix.core.architecture.room.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class UserFavorite(
    @PrimaryKey @ColumnInfo var id: String,

    @ColumnInfo var brandID: String,

    @ColumnInfo var imageURL: String = "",

    @ColumnInfo var inStock: Boolean,

    @ColumnInfo var onSale: Boolean,

    @ColumnInfo var datetime: Long = System.currentTimeMillis()
)
