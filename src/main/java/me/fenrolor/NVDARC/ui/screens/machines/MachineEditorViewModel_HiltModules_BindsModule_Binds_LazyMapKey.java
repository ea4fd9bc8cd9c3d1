package me.fenrolor.NVDARC.ui.screens.machines;

/**
 * Holds the class name that stands in for the lazy class key in the binds map entry.
 */
public final class MachineEditorViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  // Keeps a reference to the key type alongside its class name.
  @SuppressWarnings("unused")
  static MachineEditorViewModel keepFieldType;

  public static String lazyClassKeyName = "me.fenrolor.NVDARC.ui.screens.machines.MachineEditorViewModel";
}
