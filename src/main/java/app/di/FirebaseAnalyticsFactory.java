package app.di;

import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;

import provision.InstanceProvider;
import provision.Provisions;

/**
 * Resolves the context from contextProvider on every get() and passes it to the module.
 */
public final class FirebaseAnalyticsFactory implements InstanceProvider {
  private final FirebaseModule module;

  private final InstanceProvider contextProvider;

  public FirebaseAnalyticsFactory(FirebaseModule module, InstanceProvider contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public FirebaseAnalytics get() {
    return provideFirebaseAnalytics(module, (Context) contextProvider.get());
  }

  public static FirebaseAnalyticsFactory create(FirebaseModule module,
      InstanceProvider contextProvider) {
    return new FirebaseAnalyticsFactory(module, contextProvider);
  }

  public static FirebaseAnalytics provideFirebaseAnalytics(FirebaseModule instance,
      Context context) {
    // A null result from the module is not passed on; checkNotNull receives it first.
    return (FirebaseAnalytics) Provisions.checkNotNull(instance.getFirebaseAnalytics(context));
  }
}
