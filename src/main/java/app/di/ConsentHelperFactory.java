/*
 * Supplies a ConsentHelper made by AppModule.createConsentHelper, either through a Provider
 * instance that holds the module or through the static provideConsentHelper.
 */
package app.di;

import com.evlaria.babymonitor3g.heplers.ConsentHelper;

import javax.inject.Provider;
import dagger.internal.Preconditions;

public final class ConsentHelperFactory implements Provider {
  private final AppModule module;

  public ConsentHelperFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public ConsentHelper get() {
    return provideConsentHelper(module);
  }

  public static ConsentHelperFactory create(AppModule module) {
    return new ConsentHelperFactory(module);
  }

  /**
   * checkNotNull turns a null from the module into a NullPointerException here, and nothing is
   * cached, so each call asks the module again.
   */
  public static ConsentHelper provideConsentHelper(AppModule instance) {
    return Preconditions.checkNotNull(instance.createConsentHelper());
  }
}
