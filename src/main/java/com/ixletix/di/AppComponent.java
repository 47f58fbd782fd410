package com.ixletix.di;

import android.content.Context;

import com.ixletix.api.SSApiService;
import com.ixletix.api.SSRetrofitModule;
import com.ixletix.favorites.FavoriteManager;
import com.ixletix.favorites.FavoriteModule;

import javax.inject.Singleton;

import dagger.Component;
import retrofit2.Retrofit;

// Java, so that Kotlin callers can read the getters as properties (ssApiService, favoriteManager).
@Component(modules = {SSRetrofitModule.class, ContextModule.class, FavoriteModule.class})
@Singleton
public interface AppComponent {
    Retrofit getRetrofitService();
    SSApiService getSSApiService();
    Context appContext();
    FavoriteManager getFavoriteManager();
}
