package app.di;

import update.UpdateManager;

import provision.InstanceProvider;
import provision.Provisions;

/**
 * Supplies an UpdateManager from getUpdateManager, calling the module on every get().
 */
public final class StorageFactory implements InstanceProvider {
  private final FirebaseModule module;

  public StorageFactory(FirebaseModule module) {
    this.module = module;
  }

  @Override
  public UpdateManager get() {
    return provideStorage(module);
  }

  public static StorageFactory create(FirebaseModule module) {
    return new StorageFactory(module);
  }

  public static UpdateManager provideStorage(FirebaseModule instance) {
    return (UpdateManager) Provisions.checkNotNull(instance.getUpdateManager());
  }
}
