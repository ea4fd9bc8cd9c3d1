/*
 * Builds SessionViewModel instances for Dagger from six providers, one per constructor argument.
 * The constructor stores the providers only. Each get() call asks every provider for a value and
 * passes the values, in a fixed order, to newInstance, which calls the SessionViewModel
 * constructor. The two static create overloads build the same factory from either javax.inject
 * providers or Dagger providers. The six final provider fields are the only state, and they are
 * set once at construction.
 */
package me.fenrolor.NVDARC.ui.screens.session;

import android.content.Context;

import androidx.lifecycle.SavedStateHandle;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

import me.fenrolor.NVDARC.core.service.SoundService;
import me.fenrolor.NVDARC.core.service.TTSService;
import me.fenrolor.NVDARC.data.repository.MachineRepository;
import me.fenrolor.NVDARC.data.repository.SettingsRepository;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class SessionViewModel_Factory implements Factory<SessionViewModel> {
  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private final Provider<MachineRepository> machineRepositoryProvider;

  private final Provider<SettingsRepository> settingsRepositoryProvider;

  private final Provider<TTSService> ttsServiceProvider;

  private final Provider<SoundService> soundServiceProvider;

  private final Provider<Context> contextProvider;

  // The providers are stored without being resolved, so no repository, service or Context is
  // obtained until get() runs.
  public SessionViewModel_Factory(Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<MachineRepository> machineRepositoryProvider,
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<TTSService> ttsServiceProvider, Provider<SoundService> soundServiceProvider,
      Provider<Context> contextProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
    this.machineRepositoryProvider = machineRepositoryProvider;
    this.settingsRepositoryProvider = settingsRepositoryProvider;
    this.ttsServiceProvider = ttsServiceProvider;
    this.soundServiceProvider = soundServiceProvider;
    this.contextProvider = contextProvider;
  }

  // A new SessionViewModel is built on every call. Whether the repositories and services inside it
  // are shared depends on how their providers are bound, not on this method.
  @Override
  public SessionViewModel get() {
    // The providers are read left to right in constructor order. If any provider throws, the
    // exception propagates and no view model is built.
    return newInstance(savedStateHandleProvider.get(), machineRepositoryProvider.get(), settingsRepositoryProvider.get(), ttsServiceProvider.get(), soundServiceProvider.get(), contextProvider.get());
  }

  public static SessionViewModel_Factory create(
      javax.inject.Provider<SavedStateHandle> savedStateHandleProvider,
      javax.inject.Provider<MachineRepository> machineRepositoryProvider,
      javax.inject.Provider<SettingsRepository> settingsRepositoryProvider,
      javax.inject.Provider<TTSService> ttsServiceProvider,
      javax.inject.Provider<SoundService> soundServiceProvider,
      javax.inject.Provider<Context> contextProvider) {
    // Providers.asDaggerProvider adapts each javax.inject provider, so this overload ends up
    // building the same factory as the overload below.
    return new SessionViewModel_Factory(Providers.asDaggerProvider(savedStateHandleProvider), Providers.asDaggerProvider(machineRepositoryProvider), Providers.asDaggerProvider(settingsRepositoryProvider), Providers.asDaggerProvider(ttsServiceProvider), Providers.asDaggerProvider(soundServiceProvider), Providers.asDaggerProvider(contextProvider));
  }

  public static SessionViewModel_Factory create(
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<MachineRepository> machineRepositoryProvider,
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<TTSService> ttsServiceProvider, Provider<SoundService> soundServiceProvider,
      Provider<Context> contextProvider) {
    return new SessionViewModel_Factory(savedStateHandleProvider, machineRepositoryProvider, settingsRepositoryProvider, ttsServiceProvider, soundServiceProvider, contextProvider);
  }

  // Gives callers that already hold the dependencies a way to build the view model without
  // providers. The argument order must match the SessionViewModel constructor, and get() depends
  // on that order.
  public static SessionViewModel newInstance(SavedStateHandle savedStateHandle,
      MachineRepository machineRepository, SettingsRepository settingsRepository,
      TTSService ttsService, SoundService soundService, Context context) {
    return new SessionViewModel(savedStateHandle, machineRepository, settingsRepository, ttsService, soundService, context);
  }
}
