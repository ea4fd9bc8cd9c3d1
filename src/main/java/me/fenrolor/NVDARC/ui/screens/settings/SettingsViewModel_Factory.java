/*
 * Builds SettingsViewModel instances for Dagger from a SettingsRepository provider and a
 * TTSService provider. Each get() call resolves both providers and hands their values to
 * newInstance, which calls the constructor. The create overloads accept either javax.inject or
 * Dagger providers. The first overload wraps its providers with Providers.asDaggerProvider, so
 * both overloads yield the same kind of factory.
 */
package me.fenrolor.NVDARC.ui.screens.settings;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

import me.fenrolor.NVDARC.core.service.TTSService;
import me.fenrolor.NVDARC.data.repository.SettingsRepository;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class SettingsViewModel_Factory implements Factory<SettingsViewModel> {
  private final Provider<SettingsRepository> settingsRepositoryProvider;

  private final Provider<TTSService> ttsServiceProvider;

  public SettingsViewModel_Factory(Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<TTSService> ttsServiceProvider) {
    this.settingsRepositoryProvider = settingsRepositoryProvider;
    this.ttsServiceProvider = ttsServiceProvider;
  }

  @Override
  public SettingsViewModel get() {
    // The repository is resolved before the TTS service, and each call produces a separate view
    // model.
    return newInstance(settingsRepositoryProvider.get(), ttsServiceProvider.get());
  }

  public static SettingsViewModel_Factory create(
      javax.inject.Provider<SettingsRepository> settingsRepositoryProvider,
      javax.inject.Provider<TTSService> ttsServiceProvider) {
    // The javax.inject providers are wrapped here, so the constructor only ever receives Dagger
    // providers.
    return new SettingsViewModel_Factory(Providers.asDaggerProvider(settingsRepositoryProvider), Providers.asDaggerProvider(ttsServiceProvider));
  }

  public static SettingsViewModel_Factory create(
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<TTSService> ttsServiceProvider) {
    return new SettingsViewModel_Factory(settingsRepositoryProvider, ttsServiceProvider);
  }

  public static SettingsViewModel newInstance(SettingsRepository settingsRepository,
      TTSService ttsService) {
    // The arguments must stay in the same order as the SettingsViewModel constructor parameters.
    return new SettingsViewModel(settingsRepository, ttsService);
  }
}
