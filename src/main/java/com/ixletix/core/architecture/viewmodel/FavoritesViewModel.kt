/*
 * AndroidViewModel that takes the shared Room database from DatabaseSingleton and declares
 * LiveData holders for favourites, links and lists. The holders are lateinit, so reading one
 * before it is assigned throws UninitializedPropertyAccessException.
 */
package com.ixletix.core.architecture.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import com.ixletix.core.architecture.room.DatabaseSingleton
import com.ixletix.core.architecture.room.entity.FavoriteListJoin
import com.ixletix.core.architecture.room.entity.UserFavorite
import com.ixletix.core.architecture.room.entity.UserFavoriteList

class FavoritesViewModel(application: Application) : AndroidViewModel(application) {

    private var appDatabase = DatabaseSingleton.database

    private lateinit var userFavorites: LiveData<List<UserFavorite>>
    private lateinit var favoriteListJoin: LiveData<List<FavoriteListJoin>>
    private lateinit var userFavoriteLists: LiveData<List<UserFavoriteList>>

}
