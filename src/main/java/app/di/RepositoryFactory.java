package app.di;

import app.settings.AppSettings;

import provision.InstanceProvider;
import provision.Provisions;

/**
 * Supplies AppSettings from createRxSettings, calling the module on every get().
 */
public final class RepositoryFactory implements InstanceProvider {
  private final AppModule module;

  public RepositoryFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public AppSettings get() {
    return provideRepository(module);
  }

  public static RepositoryFactory create(AppModule module) {
    return new RepositoryFactory(module);
  }

  public static AppSettings provideRepository(AppModule instance) {
    return (AppSettings) Provisions.checkNotNull(instance.createRxSettings());
  }
}
