package app.di;

import app.settings.SharedPrefs;

import javax.inject.Provider;
import dagger.internal.Preconditions;

/**
 * Supplies SharedPrefs from createRxSettings, calling the module on every get().
 */
public final class RepositoryFactory implements Provider {
  private final AppModule module;

  public RepositoryFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public SharedPrefs get() {
    return provideRepository(module);
  }

  public static RepositoryFactory create(AppModule module) {
    return new RepositoryFactory(module);
  }

  public static SharedPrefs provideRepository(AppModule instance) {
    return (SharedPrefs) Preconditions.checkNotNull(instance.createRxSettings());
  }
}
