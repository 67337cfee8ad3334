package app.di;

import provision.InstanceProvider;
import provision.Provisions;

/**
 * Each get() calls createMoshi again; any reuse is up to the module.
 */
public final class MoshiFactory implements InstanceProvider {
  private final AppModule module;

  public MoshiFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public com.squareup.moshi.r_2 get() {
    return provideMoshi(module);
  }

  public static MoshiFactory create(AppModule module) {
    return new MoshiFactory(module);
  }

  public static com.squareup.moshi.r_2 provideMoshi(AppModule instance) {
    return (com.squareup.moshi.r_2) Provisions.checkNotNull(instance.createMoshi());
  }
}
