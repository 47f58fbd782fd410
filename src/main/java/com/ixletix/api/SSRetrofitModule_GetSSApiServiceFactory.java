/*
 * Dagger factory that builds SSApiService from the module's getSSApiService, feeding it a Retrofit
 * drawn from the injected provider. Each get resolves that provider anew and then calls the
 * module, so whether Retrofit is shared depends on the provider's scope, not on this class.
 */
package com.ixletix.api;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class SSRetrofitModule_GetSSApiServiceFactory implements Factory<SSApiService> {
  private final SSRetrofitModule module;

  private final Provider<Retrofit> retrofitProvider;

  public SSRetrofitModule_GetSSApiServiceFactory(SSRetrofitModule module,
      Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public SSApiService get() {
    return provideInstance(module, retrofitProvider);
  }

  public static SSApiService provideInstance(SSRetrofitModule module,
      Provider<Retrofit> retrofitProvider) {
    return proxyGetSSApiService(module, retrofitProvider.get());
  }

  public static SSRetrofitModule_GetSSApiServiceFactory create(SSRetrofitModule module,
      Provider<Retrofit> retrofitProvider) {
    return new SSRetrofitModule_GetSSApiServiceFactory(module, retrofitProvider);
  }

  public static SSApiService proxyGetSSApiService(SSRetrofitModule instance, Retrofit retrofit) {
    // A null service from the module becomes a NullPointerException here instead of reaching the
    // injection site.
    return Preconditions.checkNotNull(instance.getSSApiService(retrofit), "Cannot return null from a non-@Nullable @Provides method");
  }
}
