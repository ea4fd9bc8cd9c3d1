package me.fenrolor.NVDARC.ui.screens.machines;

/**
 * Holds the class name used as the lazy class key for the key module's entry.
 */
public final class MachineListViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  // Keeps a reference to the key type alongside its class name.
  @SuppressWarnings("unused")
  static MachineListViewModel keepFieldType;

  public static String lazyClassKeyName = "me.fenrolor.NVDARC.ui.screens.machines.MachineListViewModel";
}
