package app.di;

import provision.InstanceProvider;
import provision.Provisions;

/**
 * Each get() calls getDatabase again; any reuse of the returned instance is up to the module.
 */
public final class FirebaseDatabaseFactory implements InstanceProvider {
  private final FirebaseModule module;

  public FirebaseDatabaseFactory(FirebaseModule module) {
    this.module = module;
  }

  @Override
  public com.google.firebase.database.c get() {
    return provideFirebaseDatabase(module);
  }

  public static FirebaseDatabaseFactory create(FirebaseModule module) {
    return new FirebaseDatabaseFactory(module);
  }

  public static com.google.firebase.database.c provideFirebaseDatabase(FirebaseModule instance) {
    return (com.google.firebase.database.c) Provisions.checkNotNull(instance.getDatabase());
  }
}
