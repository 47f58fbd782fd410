/*
 * Row type for the UserFavoriteList table; the id property is stored in the uri column as the
 * primary key.
 */
package com.ixletix.core.architecture.room.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class UserFavoriteList(@PrimaryKey @ColumnInfo(name = "uri") var id: String,
                                 var title: String,
                                 var favoriteCount: Int,
                                 var imageURL: String = "") {
    /**
     * String conversion gives only the title.
     */
    override fun toString(): String {
        return title
    }
}
