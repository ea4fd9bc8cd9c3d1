package me.fenrolor.NVDARC.ui.screens.session;

/**
 * Holds the class name used as the lazy map key; the field keeps the view model type referenced.
 */
public final class SessionViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static SessionViewModel keepFieldType;

  /**
   * Must stay equal to the class name used by the binds key for the same view model.
   */
  public static String lazyClassKeyName = "me.fenrolor.NVDARC.ui.screens.session.SessionViewModel";
}
