package me.fenrolor.NVDARC.ui.screens.settings;

/**
 * Holds the class name used as the lazy map key; the field keeps the view model type referenced.
 */
public final class SettingsViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static SettingsViewModel keepFieldType;

  /**
   * Must stay equal to the class name used by the binds key for SettingsViewModel.
   */
  public static String lazyClassKeyName = "me.fenrolor.NVDARC.ui.screens.settings.SettingsViewModel";
}
