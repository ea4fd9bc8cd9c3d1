/*
 * Exposes KeyModule.provide as a Factory<Boolean>. Since the factory is stateless, create hands
 * out one shared instance held in InstanceHolder.
 */
package me.fenrolor.NVDARC.ui.screens.machines;

import dagger.internal.Factory;

public final class MachineListViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static MachineListViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return MachineListViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The nested holder class is initialized lazily on first use, and the JVM's class-loading rules
   * make that thread-safe.
   */
  private static final class InstanceHolder {
    static final MachineListViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new MachineListViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
