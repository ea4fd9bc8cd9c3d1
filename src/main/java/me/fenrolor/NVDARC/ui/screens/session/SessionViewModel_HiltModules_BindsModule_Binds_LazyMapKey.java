package me.fenrolor.NVDARC.ui.screens.session;

/**
 * Holds the class name used as the lazy map key; the field keeps the view model type referenced.
 */
public final class SessionViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static SessionViewModel keepFieldType;

  /**
   * Must equal SessionViewModel's fully qualified name, or the lazy key will not match.
   */
  public static String lazyClassKeyName = "me.fenrolor.NVDARC.ui.screens.session.SessionViewModel";
}
