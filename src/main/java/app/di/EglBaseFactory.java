package app.di;

import org.webrtc.EglBase;

import provision.InstanceProvider;
import provision.Provisions;

/**
 * Each get() calls createEglBase again; any sharing is up to the module.
 */
public final class EglBaseFactory implements InstanceProvider {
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

  public static EglBase provideEglBase(AppModule instance) {
    return (EglBase) Provisions.checkNotNull(instance.createEglBase());
  }
}
