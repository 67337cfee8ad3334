/*
 * Supplies an org.webrtc EglBase from AppModule.createEglBase, through get() or the static
 * provideEglBase.
 */
package app.di;

import org.webrtc.EglBase;

import javax.inject.Provider;
import dagger.internal.Preconditions;

public final class EglBaseFactory implements Provider {
  private final AppModule module;

  public EglBaseFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public EglBase get() {
    return provideEglBase(module);
  }

  public static EglBaseFactory create(AppModule module) {
    return new EglBaseFactory(module);
  }

  /**
   * Every call reaches createEglBase again, so reuse of one EglBase is up to the module; a null
   * throws a NullPointerException.
   */
  public static EglBase provideEglBase(AppModule instance) {
    return Preconditions.checkNotNull(instance.createEglBase());
  }
}
