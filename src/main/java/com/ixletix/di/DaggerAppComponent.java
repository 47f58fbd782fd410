/*
 * The Builder supplies the three modules, the constructor runs initialize once, and each getter
 * then just forwards to what initialize set up. The Retrofit, SSApiService and FavoriteManager
 * providers are wrapped in DoubleCheck, so each object is created on its first request and reused
 * afterwards by this component instance. Nothing is built until a getter is first called.
 */
package com.ixletix.di;

import android.content.Context;

import com.ixletix.api.SSApiService;
import com.ixletix.api.SSRetrofitModule;
import com.ixletix.api.SSRetrofitModule_GetRetrofitServiceFactory;
import com.ixletix.api.SSRetrofitModule_GetSSApiServiceFactory;
import com.ixletix.favorites.FavoriteManager;
import com.ixletix.favorites.FavoriteModule;
import com.ixletix.favorites.FavoriteModule_GetFavoriteManagerFactory;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import retrofit2.Retrofit;

/**
 * The app's component: the @Singleton bindings (Retrofit, SSApiService, FavoriteManager) are
 * built once and shared; the Context comes from the ContextModule it is built with.
 */
public final class DaggerAppComponent implements AppComponent {
  private ContextModule contextModule;

  private Provider<Retrofit> getRetrofitServiceProvider;

  private Provider<SSApiService> getSSApiServiceProvider;

  private Provider<FavoriteManager> getFavoriteManagerProvider;

  private DaggerAppComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {
    this.contextModule = builder.contextModule;
    // The Retrofit provider is assigned before the SSApiService factory is created, because that
    // factory is handed this provider. As a result, the Retrofit used to build SSApiService is the
    // same one getRetrofitService returns.
    this.getRetrofitServiceProvider = DoubleCheck.provider(SSRetrofitModule_GetRetrofitServiceFactory.create(builder.sSRetrofitModule));
    this.getSSApiServiceProvider = DoubleCheck.provider(SSRetrofitModule_GetSSApiServiceFactory.create(builder.sSRetrofitModule, getRetrofitServiceProvider));
    this.getFavoriteManagerProvider = DoubleCheck.provider(FavoriteModule_GetFavoriteManagerFactory.create(builder.favoriteModule));
  }

  @Override
  public Retrofit getRetrofitService() {
    return getRetrofitServiceProvider.get();
  }

  @Override
  public SSApiService getSSApiService() {
    return getSSApiServiceProvider.get();
  }

  @Override
  public Context appContext() {
    // This is not memoized. Each call asks the module again and throws if it returns null.
    return ContextModule_AppContextFactory.proxyAppContext(contextModule);
  }

  @Override
  public FavoriteManager getFavoriteManager() {
    return getFavoriteManagerProvider.get();
  }

  public static final class Builder {
    private SSRetrofitModule sSRetrofitModule;

    private ContextModule contextModule;

    private FavoriteModule favoriteModule;

    private Builder() {
    }

    /**
     * Absent Retrofit and favorites modules are replaced with default instances, but a
     * ContextModule has to be set. Each build returns a new component with its own providers, so
     * two builds from one Builder do not share instances.
     */
    public AppComponent build() {
      if (sSRetrofitModule == null) {
        this.sSRetrofitModule = new SSRetrofitModule();
      }
      if (contextModule == null) {
        throw new IllegalStateException(ContextModule.class.getCanonicalName() + " must be set");
      }
      if (favoriteModule == null) {
        this.favoriteModule = new FavoriteModule();
      }
      return new DaggerAppComponent(this);
    }

    public Builder sSRetrofitModule(SSRetrofitModule sSRetrofitModule) {
      // A null argument is rejected here with NullPointerException, rather than being replaced by
      // a default in build.
      this.sSRetrofitModule = Preconditions.checkNotNull(sSRetrofitModule);
      return this;
    }

    public Builder contextModule(ContextModule contextModule) {
      this.contextModule = Preconditions.checkNotNull(contextModule);
      return this;
    }

    public Builder favoriteModule(FavoriteModule favoriteModule) {
      this.favoriteModule = Preconditions.checkNotNull(favoriteModule);
      return this;
    }
  }
}
