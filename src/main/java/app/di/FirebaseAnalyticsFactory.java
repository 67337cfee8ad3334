/*
 * Builds FirebaseAnalytics through FirebaseModule.getFirebaseAnalytics, which needs a Context.
 * get() takes that Context from a second Provider on every call, while the static method is given
 * the Context directly.
 */
package app.di;

import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;

import javax.inject.Provider;
import dagger.internal.Preconditions;

public final class FirebaseAnalyticsFactory implements Provider {
  private final FirebaseModule module;

  private final Provider contextProvider;

  public FirebaseAnalyticsFactory(FirebaseModule module, Provider contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public FirebaseAnalytics get() {
    // The raw Provider's result is cast to Context, so a provider that yields anything else throws
    // a ClassCastException before the module is reached.
    return provideFirebaseAnalytics(module, (Context) contextProvider.get());
  }

  public static FirebaseAnalyticsFactory create(FirebaseModule module,
      Provider contextProvider) {
    return new FirebaseAnalyticsFactory(module, contextProvider);
  }

  public static FirebaseAnalytics provideFirebaseAnalytics(FirebaseModule instance,
      Context context) {
    return Preconditions.checkNotNull(instance.getFirebaseAnalytics(context));
  }
}
