/*
 * Adapts an AppModule to the Provider interface for SharedPrefs. get() and the static
 * provideSharedPrefs take the same path, and checkNotNull turns a null from createRxSettings into
 * an exception instead of returning it.
 */
package app.di;

import app.settings.SharedPrefs;

import javax.inject.Provider;
import dagger.internal.Preconditions;

/**
 * Supplies SharedPrefs from createRxSettings, calling the module on every get().
 */
public final class SharedPrefsFactory implements Provider {
  private final AppModule module;

  public SharedPrefsFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public SharedPrefs get() {
    return provideSharedPrefs(module);
  }

  public static SharedPrefsFactory create(AppModule module) {
    return new SharedPrefsFactory(module);
  }

  public static SharedPrefs provideSharedPrefs(AppModule instance) {
    return Preconditions.checkNotNull(instance.createRxSettings());
  }
}
