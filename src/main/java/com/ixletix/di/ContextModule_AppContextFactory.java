/*
 * Obtains the Context from a ContextModule and rejects null. get, provideInstance and
 * proxyAppContext all end in a single call to the module's appContext, wrapped in checkNotNull.
 * That check throws NullPointerException with the stated message if the module returns null.
 * create builds a factory bound to one module.
 */
package com.ixletix.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Hands out the Context the module was built with.
 */
public final class ContextModule_AppContextFactory implements Factory<Context> {
  private final ContextModule module;

  public ContextModule_AppContextFactory(ContextModule module) {
    this.module = module;
  }

  @Override
  public Context get() {
    return provideInstance(module);
  }

  public static Context provideInstance(ContextModule module) {
    return proxyAppContext(module);
  }

  public static ContextModule_AppContextFactory create(ContextModule module) {
    return new ContextModule_AppContextFactory(module);
  }

  public static Context proxyAppContext(ContextModule instance) {
    return Preconditions.checkNotNull(instance.appContext(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
