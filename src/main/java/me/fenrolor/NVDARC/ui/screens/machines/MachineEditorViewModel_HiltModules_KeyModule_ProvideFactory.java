/*
 * Exposes KeyModule.provide as a Factory<Boolean>. The factory holds no state, so create returns a
 * single shared instance kept in InstanceHolder.
 */
package me.fenrolor.NVDARC.ui.screens.machines;

import dagger.internal.Factory;

public final class MachineEditorViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static MachineEditorViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return MachineEditorViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The holder class is initialized only on first access, which gives lazy creation that is
   * thread-safe under JVM class loading.
   */
  private static final class InstanceHolder {
    static final MachineEditorViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new MachineEditorViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
