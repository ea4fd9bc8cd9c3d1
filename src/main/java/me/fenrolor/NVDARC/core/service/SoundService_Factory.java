/*
 * Builds a SoundService from an Android Context supplied by a Dagger provider. Each get call
 * fetches the Context from the provider and passes it to the SoundService constructor through
 * newInstance, so every call yields a new SoundService.
 */
package me.fenrolor.NVDARC.core.service;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class SoundService_Factory implements Factory<SoundService> {
  private final Provider<Context> contextProvider;

  public SoundService_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public SoundService get() {
    return newInstance(contextProvider.get());
  }

  /**
   * Wraps a javax.inject provider with Providers.asDaggerProvider so that both create overloads
   * lead to the same constructor.
   */
  public static SoundService_Factory create(javax.inject.Provider<Context> contextProvider) {
    return new SoundService_Factory(Providers.asDaggerProvider(contextProvider));
  }

  public static SoundService_Factory create(Provider<Context> contextProvider) {
    return new SoundService_Factory(contextProvider);
  }

  public static SoundService newInstance(Context context) {
    return new SoundService(context);
  }
}
