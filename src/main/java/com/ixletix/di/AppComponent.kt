package com.ixletix.di

import android.content.Context
import com.ixletix.api.SSApiService
import com.ixletix.api.SSRetrofitModule
import com.ixletix.favorites.FavoriteManager
import com.ixletix.favorites.FavoriteModule
import dagger.Component
import javax.inject.Singleton
import retrofit2.Retrofit

@Component(modules = [SSRetrofitModule::class, ContextModule::class, FavoriteModule::class])
@Singleton
interface AppComponent {
    fun getRetrofitService() : Retrofit
    fun getSSApiService() : SSApiService
    fun appContext(): Context
    fun getFavoriteManager(): FavoriteManager
}
