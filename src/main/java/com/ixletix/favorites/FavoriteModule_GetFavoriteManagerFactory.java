/*
 * Supplies FavoriteManager to the component. get and the static provideInstance both end in
 * proxyGetFavoriteManager, which calls the module's getFavoriteManager and throws
 * NullPointerException if it returns null. Whether a call yields a fresh object depends on the
 * module. Code that calls provideInstance directly gets no caching from this class.
 */
package com.ixletix.favorites;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Asks the module for a new FavoriteManager on every get(); the component keeps the one it shares.
 */
public final class FavoriteModule_GetFavoriteManagerFactory implements Factory<FavoriteManager> {
  private final FavoriteModule module;

  public FavoriteModule_GetFavoriteManagerFactory(FavoriteModule module) {
    this.module = module;
  }

  @Override
  public FavoriteManager get() {
    return provideInstance(module);
  }

  public static FavoriteManager provideInstance(FavoriteModule module) {
    return proxyGetFavoriteManager(module);
  }

  public static FavoriteModule_GetFavoriteManagerFactory create(FavoriteModule module) {
    return new FavoriteModule_GetFavoriteManagerFactory(module);
  }

  public static FavoriteManager proxyGetFavoriteManager(FavoriteModule instance) {
    return Preconditions.checkNotNull(instance.getFavoriteManager(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
