/*
 * Provides the FirebaseCrashlytics object from FirebaseModule.getCrashlytics; get() and the static
 * provideCrashlytics both end in the same module call.
 */
package app.di;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import javax.inject.Provider;
import dagger.internal.Preconditions;

public final class CrashlyticsFactory implements Provider {
  private final FirebaseModule module;

  public CrashlyticsFactory(FirebaseModule module) {
    this.module = module;
  }

  @Override
  public FirebaseCrashlytics get() {
    return provideCrashlytics(module);
  }

  public static CrashlyticsFactory create(FirebaseModule module) {
    return new CrashlyticsFactory(module);
  }

  /**
   * No caching happens here: whether callers share one instance depends on the module, and a null
   * result throws a NullPointerException.
   */
  public static FirebaseCrashlytics provideCrashlytics(FirebaseModule instance) {
    return Preconditions.checkNotNull(instance.getCrashlytics());
  }
}
