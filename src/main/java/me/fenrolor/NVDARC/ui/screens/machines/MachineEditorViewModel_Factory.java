/*
 * Creates a MachineEditorViewModel from two Dagger providers, one for the SavedStateHandle and one
 * for the MachineRepository. Each get call pulls one value from each provider and passes them to
 * the constructor through newInstance. Because of this, the parameter order there must match the
 * constructor. The two create overloads accept either javax.inject or Dagger providers and convert
 * the former with Providers.asDaggerProvider.
 */
package me.fenrolor.NVDARC.ui.screens.machines;

import androidx.lifecycle.SavedStateHandle;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

import me.fenrolor.NVDARC.data.repository.MachineRepository;

public final class MachineEditorViewModel_Factory implements Factory<MachineEditorViewModel> {
  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private final Provider<MachineRepository> machineRepositoryProvider;

  public MachineEditorViewModel_Factory(Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<MachineRepository> machineRepositoryProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
    this.machineRepositoryProvider = machineRepositoryProvider;
  }

  @Override
  public MachineEditorViewModel get() {
    // The state handle is fetched before the repository, so providers with side effects run in
    // that order. Nothing is cached, so each call builds a new view model.
    return newInstance(savedStateHandleProvider.get(), machineRepositoryProvider.get());
  }

  /**
   * Both providers are adapted separately with Providers.asDaggerProvider.
   */
  public static MachineEditorViewModel_Factory create(
      javax.inject.Provider<SavedStateHandle> savedStateHandleProvider,
      javax.inject.Provider<MachineRepository> machineRepositoryProvider) {
    return new MachineEditorViewModel_Factory(Providers.asDaggerProvider(savedStateHandleProvider), Providers.asDaggerProvider(machineRepositoryProvider));
  }

  public static MachineEditorViewModel_Factory create(
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<MachineRepository> machineRepositoryProvider) {
    return new MachineEditorViewModel_Factory(savedStateHandleProvider, machineRepositoryProvider);
  }

  public static MachineEditorViewModel newInstance(SavedStateHandle savedStateHandle,
      MachineRepository machineRepository) {
    return new MachineEditorViewModel(savedStateHandle, machineRepository);
  }
}
