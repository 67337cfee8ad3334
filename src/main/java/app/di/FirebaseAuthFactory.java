package app.di;

import com.google.firebase.auth.FirebaseAuth;

import provision.InstanceProvider;
import provision.Provisions;

/**
 * Each get() asks the module again; any reuse of the instance is up to the module.
 */
public final class FirebaseAuthFactory implements InstanceProvider {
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

  public static FirebaseAuth provideFirebaseAuth(FirebaseModule instance) {
    return (FirebaseAuth) Provisions.checkNotNull(instance.getFirebaseAuth());
  }
}
