/*
 * Supplies the FirebaseFunctions object returned by FirebaseModule.getFunctions, either as a
 * Provider instance or through the static provideFirebaseFunctions.
 */
package app.di;

import javax.inject.Provider;
import dagger.internal.Preconditions;

public final class FirebaseFunctionsFactory implements Provider {
  private final FirebaseModule module;

  public FirebaseFunctionsFactory(FirebaseModule module) {
    this.module = module;
  }

  @Override
  public com.google.firebase.functions.FirebaseFunctions get() {
    return provideFirebaseFunctions(module);
  }

  public static FirebaseFunctionsFactory create(FirebaseModule module) {
    return new FirebaseFunctionsFactory(module);
  }

  /**
   * Each call goes back to the module, with no cached value in this class; a null result throws a
   * NullPointerException.
   */
  public static com.google.firebase.functions.FirebaseFunctions provideFirebaseFunctions(FirebaseModule instance) {
    return Preconditions.checkNotNull(instance.getFunctions());
  }
}
