/*
 * Supplies a SoundService by handing a provided Context to provideSoundService on
 * AppModule.INSTANCE. The get method and the static provideSoundService share this path, and the
 * module's result is checked for null before it is returned.
 */
package me.fenrolor.NVDARC.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.Providers;

import me.fenrolor.NVDARC.core.service.SoundService;

public final class AppModule_ProvideSoundServiceFactory implements Factory<SoundService> {
  private final Provider<Context> contextProvider;

  public AppModule_ProvideSoundServiceFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public SoundService get() {
    return provideSoundService(contextProvider.get());
  }

  public static AppModule_ProvideSoundServiceFactory create(
      javax.inject.Provider<Context> contextProvider) {
    return new AppModule_ProvideSoundServiceFactory(Providers.asDaggerProvider(contextProvider));
  }

  public static AppModule_ProvideSoundServiceFactory create(Provider<Context> contextProvider) {
    return new AppModule_ProvideSoundServiceFactory(contextProvider);
  }

  /**
   * If the module method returns null, checkNotNullFromProvides throws a NullPointerException
   * instead of passing null on.
   */
  public static SoundService provideSoundService(Context context) {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideSoundService(context));
  }
}
