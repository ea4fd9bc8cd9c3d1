/*
 * Builds a TTSService from an Android Context held in a Dagger provider. The Context is fetched on
 * every get call and handed to the constructor through newInstance, so this factory keeps no
 * instance between calls.
 */
package me.fenrolor.NVDARC.core.service;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class TTSService_Factory implements Factory<TTSService> {
  private final Provider<Context> contextProvider;

  public TTSService_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public TTSService get() {
    return newInstance(contextProvider.get());
  }

  /**
   * Converts the javax.inject provider with Providers.asDaggerProvider; the other overload takes a
   * Dagger provider as is.
   */
  public static TTSService_Factory create(javax.inject.Provider<Context> contextProvider) {
    return new TTSService_Factory(Providers.asDaggerProvider(contextProvider));
  }

  public static TTSService_Factory create(Provider<Context> contextProvider) {
    return new TTSService_Factory(contextProvider);
  }

  public static TTSService newInstance(Context context) {
    return new TTSService(context);
  }
}
