/*
 * Creates a MachineRepository by calling its constructor with a Context fetched from a Dagger
 * provider. The get method and the static newInstance share one construction path. Because nothing
 * is cached here, each get call returns a new repository.
 */
package me.fenrolor.NVDARC.data.repository;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class MachineRepository_Factory implements Factory<MachineRepository> {
  private final Provider<Context> contextProvider;

  public MachineRepository_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public MachineRepository get() {
    return newInstance(contextProvider.get());
  }

  /**
   * Accepts a javax.inject provider and adapts it with Providers.asDaggerProvider before storing
   * it.
   */
  public static MachineRepository_Factory create(javax.inject.Provider<Context> contextProvider) {
    return new MachineRepository_Factory(Providers.asDaggerProvider(contextProvider));
  }

  public static MachineRepository_Factory create(Provider<Context> contextProvider) {
    return new MachineRepository_Factory(contextProvider);
  }

  public static MachineRepository newInstance(Context context) {
    return new MachineRepository(context);
  }
}
