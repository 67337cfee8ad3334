/*
 * Supplies the FirebaseDatabase returned by FirebaseModule.getDatabase, either as a Provider
 * instance or through the static provideFirebaseDatabase.
 */
package app.di;

import javax.inject.Provider;
import dagger.internal.Preconditions;

public final class FirebaseDatabaseFactory implements Provider {
  private final FirebaseModule module;

  public FirebaseDatabaseFactory(FirebaseModule module) {
    this.module = module;
  }

  @Override
  public com.google.firebase.database.FirebaseDatabase get() {
    return provideFirebaseDatabase(module);
  }

  public static FirebaseDatabaseFactory create(FirebaseModule module) {
    return new FirebaseDatabaseFactory(module);
  }

  /**
   * checkNotNull stops a null database here with a NullPointerException; each call asks the module
   * anew.
   */
  public static com.google.firebase.database.FirebaseDatabase provideFirebaseDatabase(FirebaseModule instance) {
    return Preconditions.checkNotNull(instance.getDatabase());
  }
}
