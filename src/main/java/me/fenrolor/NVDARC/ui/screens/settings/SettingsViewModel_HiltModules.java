/*
 * Registers SettingsViewModel with Hilt's view model lookup in two parts. BindsModule, installed
 * in ViewModelComponent, places the view model in a map keyed by its class. KeyModule, installed
 * in ActivityRetainedComponent, adds that same class key with the value true to the key set. The
 * outer class and both nested modules have private constructors, so they serve only as annotated
 * declarations.
 */
package me.fenrolor.NVDARC.ui.screens.settings;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

/**
 * This module is declared, but an instance of this type cannot be created.
 */
@SuppressWarnings({
    "unchecked",
    "cast"
})
public final class SettingsViewModel_HiltModules {
  private SettingsViewModel_HiltModules() {
  }

  @dagger.Module
  @InstallIn(ViewModelComponent.class)
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Binds the concrete SettingsViewModel as ViewModel under its class key, for map-based lookup.
     */
    @Binds
    @IntoMap
    @LazyClassKey(SettingsViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(SettingsViewModel vm);
  }

  @dagger.Module
  @InstallIn(ActivityRetainedComponent.class)
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(SettingsViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }
}
