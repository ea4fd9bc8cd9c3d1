/*
 * Supplies a MachineRepository by passing a provided Context to provideMachineRepository on the
 * shared AppModule.INSTANCE object instead of calling a constructor. The get method fetches the
 * Context and then goes through the static provideMachineRepository, which checks the module's
 * result before returning it.
 */
package me.fenrolor.NVDARC.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.Providers;

import me.fenrolor.NVDARC.data.repository.MachineRepository;

public final class AppModule_ProvideMachineRepositoryFactory implements Factory<MachineRepository> {
  private final Provider<Context> contextProvider;

  public AppModule_ProvideMachineRepositoryFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public MachineRepository get() {
    return provideMachineRepository(contextProvider.get());
  }

  public static AppModule_ProvideMachineRepositoryFactory create(
      javax.inject.Provider<Context> contextProvider) {
    return new AppModule_ProvideMachineRepositoryFactory(Providers.asDaggerProvider(contextProvider));
  }

  public static AppModule_ProvideMachineRepositoryFactory create(
      Provider<Context> contextProvider) {
    return new AppModule_ProvideMachineRepositoryFactory(contextProvider);
  }

  /**
   * Preconditions.checkNotNullFromProvides throws a NullPointerException if the module method
   * returns null, so a null repository never reaches callers.
   */
  public static MachineRepository provideMachineRepository(Context context) {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideMachineRepository(context));
  }
}
