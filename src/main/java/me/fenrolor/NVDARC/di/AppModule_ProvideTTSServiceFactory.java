/*
 * Supplies a TTSService by calling provideTTSService on AppModule.INSTANCE with a Context taken
 * from a Dagger provider. The get method delegates to the static provideTTSService, which checks
 * the module's result for null before returning it.
 */
package me.fenrolor.NVDARC.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.Providers;

import me.fenrolor.NVDARC.core.service.TTSService;

public final class AppModule_ProvideTTSServiceFactory implements Factory<TTSService> {
  private final Provider<Context> contextProvider;

  public AppModule_ProvideTTSServiceFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public TTSService get() {
    return provideTTSService(contextProvider.get());
  }

  public static AppModule_ProvideTTSServiceFactory create(
      javax.inject.Provider<Context> contextProvider) {
    return new AppModule_ProvideTTSServiceFactory(Providers.asDaggerProvider(contextProvider));
  }

  public static AppModule_ProvideTTSServiceFactory create(Provider<Context> contextProvider) {
    return new AppModule_ProvideTTSServiceFactory(contextProvider);
  }

  /**
   * A null result from the module method triggers a NullPointerException from
   * checkNotNullFromProvides.
   */
  public static TTSService provideTTSService(Context context) {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideTTSService(context));
  }
}
