/*
 * Adapts a FirebaseModule to the Provider interface. get() delegates to the static
 * provideDynamicLinks, which callers can also use directly, so a null from the module fails the
 * same way on both paths.
 */
package app.di;

import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;

import javax.inject.Provider;
import dagger.internal.Preconditions;

/**
 * Supplies FirebaseDynamicLinks from getDynamicLinks, calling the module on every get().
 */
public final class DynamicLinksFactory implements Provider {
  private final FirebaseModule module;

  public DynamicLinksFactory(FirebaseModule module) {
    this.module = module;
  }

  @Override
  public FirebaseDynamicLinks get() {
    return provideDynamicLinks(module);
  }

  public static DynamicLinksFactory create(FirebaseModule module) {
    return new DynamicLinksFactory(module);
  }

  public static FirebaseDynamicLinks provideDynamicLinks(FirebaseModule instance) {
    // Whether repeated calls return one instance depends on getDynamicLinks.
    return Preconditions.checkNotNull(instance.getDynamicLinks());
  }
}
