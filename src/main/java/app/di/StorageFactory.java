package app.di;

import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;

import javax.inject.Provider;
import dagger.internal.Preconditions;

/**
 * Supplies FirebaseDynamicLinks from getUpdateManager, calling the module on every get().
 */
public final class StorageFactory implements Provider {
  private final FirebaseModule module;

  public StorageFactory(FirebaseModule module) {
    this.module = module;
  }

  @Override
  public FirebaseDynamicLinks get() {
    return provideStorage(module);
  }

  public static StorageFactory create(FirebaseModule module) {
    return new StorageFactory(module);
  }

  public static FirebaseDynamicLinks provideStorage(FirebaseModule instance) {
    return (FirebaseDynamicLinks) Preconditions.checkNotNull(instance.getUpdateManager());
  }
}
