package app.di;

import app.settings.SharedPrefs;

import provision.InstanceProvider;
import provision.Provisions;

/**
 * Supplies SharedPrefs from createRxSettings, calling the module on every get().
 */
public final class RepositoryFactory implements InstanceProvider {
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
    return (SharedPrefs) Provisions.checkNotNull(instance.createRxSettings());
  }
}
