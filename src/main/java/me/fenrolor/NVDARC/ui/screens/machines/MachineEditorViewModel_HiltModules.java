package me.fenrolor.NVDARC.ui.screens.machines;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

/**
 * Holds the two map bindings that register MachineEditorViewModel with Hilt's view model lookup.
 */
public final class MachineEditorViewModel_HiltModules {
  private MachineEditorViewModel_HiltModules() {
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
    @LazyClassKey(MachineEditorViewModel.class)
    public abstract ViewModel binds(MachineEditorViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Adds a true entry under the same class key, marking this class as an injectable view model.
     */
    @Provides
    @IntoMap
    @LazyClassKey(MachineEditorViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
