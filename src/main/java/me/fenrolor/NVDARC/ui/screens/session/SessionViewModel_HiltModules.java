package me.fenrolor.NVDARC.ui.screens.session;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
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
  // Private constructor, so this holder class is never instantiated.
  private SessionViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Puts SessionViewModel into the ViewModel map under a lazy class key, so the class is
     * resolved only when looked up.
     */
    @Binds
    @IntoMap
    @LazyClassKey(SessionViewModel.class)
    public abstract ViewModel binds(SessionViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Marks SessionViewModel as present in the key map; the value is always true.
     */
    @Provides
    @IntoMap
    @LazyClassKey(SessionViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
