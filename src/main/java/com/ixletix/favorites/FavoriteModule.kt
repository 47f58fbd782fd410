/*
 * Dagger module providing one FavoriteManager per component, so every injected user shares the
 * same in-memory favorite state.
 */
package com.ixletix.favorites

import dagger.Module
import dagger.Provides
import javax.inject.Singleton

@Module
class FavoriteModule {
    @Provides
    @Singleton
    fun getFavoriteManager() = FavoriteManager()
}
