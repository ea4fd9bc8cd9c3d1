/*
 * Registers SessionViewModel with Hilt's view model lookup in two parts. BindsModule, in
 * ViewModelComponent, adds the view model to a map keyed by its class. KeyModule, in
 * ActivityRetainedComponent, adds the same class key with the value true to the key set. All three
 * classes have private constructors, so Dagger uses them only through their annotations.
 */
package me.fenrolor.NVDARC.ui.screens.session;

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
public final class SessionViewModel_HiltModules {
  private SessionViewModel_HiltModules() {
  }

  @dagger.Module
  @InstallIn(ViewModelComponent.class)
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Binds the concrete SessionViewModel as ViewModel under its class key, so a lookup by that
     * class can reach this view model.
     */
    @Binds
    @IntoMap
    @LazyClassKey(SessionViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(SessionViewModel vm);
  }

  @dagger.Module
  @InstallIn(ActivityRetainedComponent.class)
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(SessionViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      // The boolean is a fixed marker, and the key it is filed under is what registers the class.
      return true;
    }
  }
}
