/*
 * Supplies the Moshi instance made by AppModule.createMoshi, through get() or the static
 * provideMoshi.
 */
package app.di;

import javax.inject.Provider;
import dagger.internal.Preconditions;

public final class MoshiFactory implements Provider {
  private final AppModule module;

  public MoshiFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public com.squareup.moshi.Moshi get() {
    return provideMoshi(module);
  }

  public static MoshiFactory create(AppModule module) {
    return new MoshiFactory(module);
  }

  /**
   * Nothing is cached, so each call reaches createMoshi again; a null result throws a
   * NullPointerException.
   */
  public static com.squareup.moshi.Moshi provideMoshi(AppModule instance) {
    return Preconditions.checkNotNull(instance.createMoshi());
  }
}
