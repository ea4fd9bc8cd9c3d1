/*
 * Creates a MachineListViewModel from two Dagger providers, one for MachineRepository and one for
 * SettingsRepository. Each get call fetches one value from each provider and passes both to the
 * constructor through newInstance, keeping the constructor's parameter order. Overloaded create
 * methods accept either javax.inject or Dagger providers and convert the former with
 * Providers.asDaggerProvider.
 */
package me.fenrolor.NVDARC.ui.screens.machines;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

import me.fenrolor.NVDARC.data.repository.MachineRepository;
import me.fenrolor.NVDARC.data.repository.SettingsRepository;

public final class MachineListViewModel_Factory implements Factory<MachineListViewModel> {
  private final Provider<MachineRepository> machineRepositoryProvider;

  private final Provider<SettingsRepository> settingsRepositoryProvider;

  public MachineListViewModel_Factory(Provider<MachineRepository> machineRepositoryProvider,
      Provider<SettingsRepository> settingsRepositoryProvider) {
    this.machineRepositoryProvider = machineRepositoryProvider;
    this.settingsRepositoryProvider = settingsRepositoryProvider;
  }

  @Override
  public MachineListViewModel get() {
    // The machine repository is fetched first and the settings repository second. No instance is
    // kept, so each call returns a new view model.
    return newInstance(machineRepositoryProvider.get(), settingsRepositoryProvider.get());
  }

  public static MachineListViewModel_Factory create(
      javax.inject.Provider<MachineRepository> machineRepositoryProvider,
      javax.inject.Provider<SettingsRepository> settingsRepositoryProvider) {
    // Each javax.inject provider is wrapped separately before the constructor stores it.
    return new MachineListViewModel_Factory(Providers.asDaggerProvider(machineRepositoryProvider), Providers.asDaggerProvider(settingsRepositoryProvider));
  }

  public static MachineListViewModel_Factory create(
      Provider<MachineRepository> machineRepositoryProvider,
      Provider<SettingsRepository> settingsRepositoryProvider) {
    return new MachineListViewModel_Factory(machineRepositoryProvider, settingsRepositoryProvider);
  }

  public static MachineListViewModel newInstance(MachineRepository machineRepository,
      SettingsRepository settingsRepository) {
    return new MachineListViewModel(machineRepository, settingsRepository);
  }
}
