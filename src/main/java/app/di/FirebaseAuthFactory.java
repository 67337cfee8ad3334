/*
 * Supplies FirebaseAuth from FirebaseModule.getFirebaseAuth, either through get() or the static
 * provideFirebaseAuth.
 */
package app.di;

import com.google.firebase.auth.FirebaseAuth;

import javax.inject.Provider;
import dagger.internal.Preconditions;

public final class FirebaseAuthFactory implements Provider {
  private final FirebaseModule module;

  public FirebaseAuthFactory(FirebaseModule module) {
    this.module = module;
  }

  @Override
  public FirebaseAuth get() {
    return provideFirebaseAuth(module);
  }

  public static FirebaseAuthFactory create(FirebaseModule module) {
    return new FirebaseAuthFactory(module);
  }

  /**
   * The module is queried on each call, with no caching here; checkNotNull turns a null result
   * into a NullPointerException.
   */
  public static FirebaseAuth provideFirebaseAuth(FirebaseModule instance) {
    return Preconditions.checkNotNull(instance.getFirebaseAuth());
  }
}
