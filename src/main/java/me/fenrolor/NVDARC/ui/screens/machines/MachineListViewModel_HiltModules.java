/*
 * Registers MachineListViewModel with Hilt's ViewModel support through two nested Dagger modules.
 * BindsModule is installed in ViewModelComponent and binds the view model into the map marked
 * HiltViewModelMap under a lazy class key. KeyModule is installed in ActivityRetainedComponent and
 * adds that same class key, with the value true, to the map marked HiltViewModelMap.KeySet.
 */
package me.fenrolor.NVDARC.ui.screens.machines;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class MachineListViewModel_HiltModules {
  private MachineListViewModel_HiltModules() {
  }

  @dagger.Module
  @InstallIn(ViewModelComponent.class)
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(MachineListViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(MachineListViewModel vm);
  }

  @dagger.Module
  @InstallIn(ActivityRetainedComponent.class)
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(MachineListViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }
}
