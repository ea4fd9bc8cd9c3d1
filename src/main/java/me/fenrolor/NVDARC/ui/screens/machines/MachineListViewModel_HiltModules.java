package me.fenrolor.NVDARC.ui.screens.machines;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

/**
 * Holds the two map bindings that register MachineListViewModel with Hilt's view model lookup.
 */
public final class MachineListViewModel_HiltModules {
  private MachineListViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Puts the view model into the ViewModel map under its class key.
     */
    @Binds
    @IntoMap
    @LazyClassKey(MachineListViewModel.class)
    public abstract ViewModel binds(MachineListViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Adds a true entry under the same class key, marking this class as injectable.
     */
    @Provides
    @IntoMap
    @LazyClassKey(MachineListViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
