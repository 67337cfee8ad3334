package app.di;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import provision.InstanceProvider;
import provision.Provisions;

/**
 * Each get() asks the module again; any reuse of the instance is up to the module.
 */
public final class CrashlyticsFactory implements InstanceProvider {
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

  public static FirebaseCrashlytics provideCrashlytics(FirebaseModule instance) {
    return (FirebaseCrashlytics) Provisions.checkNotNull(instance.getCrashlytics());
  }
}
