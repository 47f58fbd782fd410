/*
 * Dagger factory that yields Retrofit by calling the module's getRetrofitService on every get,
 * without caching. The static create and provideInstance helpers let generated component code
 * build or call it directly, and checkNotNull turns a null from the module into a
 * NullPointerException with the given message.
 */
package com.ixletix.api;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import retrofit2.Retrofit;

public final class SSRetrofitModule_GetRetrofitServiceFactory implements Factory<Retrofit> {
  private final SSRetrofitModule module;

  public SSRetrofitModule_GetRetrofitServiceFactory(SSRetrofitModule module) {
    this.module = module;
  }

  @Override
  public Retrofit get() {
    return provideInstance(module);
  }

  public static Retrofit provideInstance(SSRetrofitModule module) {
    return proxyGetRetrofitService(module);
  }

  public static SSRetrofitModule_GetRetrofitServiceFactory create(SSRetrofitModule module) {
    return new SSRetrofitModule_GetRetrofitServiceFactory(module);
  }

  public static Retrofit proxyGetRetrofitService(SSRetrofitModule instance) {
    return Preconditions.checkNotNull(instance.getRetrofitService(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
