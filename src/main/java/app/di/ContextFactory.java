/*
 * Hands out the Context returned by AppModule.getAppContext, either as a Provider or through the
 * static provideContext.
 */
package app.di;

import android.content.Context;

import javax.inject.Provider;
import dagger.internal.Preconditions;

public final class ContextFactory implements Provider {
  private final AppModule module;

  public ContextFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public Context get() {
    return provideContext(module);
  }

  public static ContextFactory create(AppModule module) {
    return new ContextFactory(module);
  }

  /**
   * A null from getAppContext fails here with a NullPointerException instead of reaching the code
   * that asked for a Context.
   */
  public static Context provideContext(AppModule instance) {
    return Preconditions.checkNotNull(instance.getAppContext());
  }
}
