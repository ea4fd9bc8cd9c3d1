package me.fenrolor.NVDARC.ui.screens.settings;

/**
 * Holds the class name used as the lazy map key; the field keeps the view model type referenced.
 */
public final class SettingsViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static SettingsViewModel keepFieldType;

  /**
   * Must equal SettingsViewModel's fully qualified name, or the lazy key will not match its
   * binding.
   */
  public static String lazyClassKeyName = "me.fenrolor.NVDARC.ui.screens.settings.SettingsViewModel";
}
