/*
 * Builds a WebRtcClient for injection by passing WebRtcModule.createClient a context, remote
 * config, executor, settings, EGL base and crash reporter, each taken from its own Provider. The
 * providers are untyped, so get() casts each result to the type createClient expects. The static
 * create and provideWebRtcClient let callers build the factory, or the client, without a factory
 * instance. Nothing is kept between calls, and createClient constructs a new client each time, so
 * every get() yields a fresh WebRtcClient.
 */
package app.di;

import android.content.Context;

import co.evlaria.babymonitor3g.WebRtcClient;

import app.settings.SharedPrefs;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.concurrent.ExecutorService;

import org.webrtc.EglBase;

import javax.inject.Provider;
import dagger.internal.Preconditions;

import remoteconfig.RemoteConfigManager;

/**
 * Builds a WebRtcClient from six other providers, resolving all of them on every get().
 */
public final class WebRtcClientFactory implements Provider {
  private final WebRtcModule module;

  /**
   * Raw Provider, so its element type is enforced only by the cast in get().
   */
  private final Provider contextProvider;

  private final Provider remoteConfigProvider;

  private final Provider executorProvider;

  private final Provider sharedPrefsProvider;

  private final Provider eglBaseProvider;

  private final Provider crashlyticsProvider;

  /**
   * Arguments are stored without null checks; a null provider shows up only when get() calls it.
   */
  public WebRtcClientFactory(WebRtcModule module, Provider contextProvider,
      Provider remoteConfigProvider, Provider executorProvider,
      Provider sharedPrefsProvider, Provider eglBaseProvider,
      Provider crashlyticsProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.remoteConfigProvider = remoteConfigProvider;
    this.executorProvider = executorProvider;
    this.sharedPrefsProvider = sharedPrefsProvider;
    this.eglBaseProvider = eglBaseProvider;
    this.crashlyticsProvider = crashlyticsProvider;
  }

  @Override
  public WebRtcClient get() {
    // Cast order must match the providers: remoteConfigProvider yields RemoteConfigManager and
    // sharedPrefsProvider yields SharedPrefs, or get() throws ClassCastException.
    return provideWebRtcClient(module, (Context) contextProvider.get(), (RemoteConfigManager) remoteConfigProvider.get(), (ExecutorService) executorProvider.get(), (SharedPrefs) sharedPrefsProvider.get(), (EglBase) eglBaseProvider.get(), (FirebaseCrashlytics) crashlyticsProvider.get());
  }

  /**
   * Same argument order as the constructor; swapping two providers still compiles but fails at the
   * casts in get().
   */
  public static WebRtcClientFactory create(WebRtcModule module,
      Provider contextProvider, Provider remoteConfigProvider,
      Provider executorProvider, Provider sharedPrefsProvider,
      Provider eglBaseProvider, Provider crashlyticsProvider) {
    return new WebRtcClientFactory(module, contextProvider, remoteConfigProvider, executorProvider, sharedPrefsProvider, eglBaseProvider, crashlyticsProvider);
  }

  /**
   * createClient must not return null; its result passes through checkNotNull.
   */
  public static WebRtcClient provideWebRtcClient(WebRtcModule instance, Context context,
      RemoteConfigManager remoteConfig, ExecutorService executor, SharedPrefs sharedPrefs, EglBase eglBase,
      FirebaseCrashlytics crashlytics) {
    // createClient reads the remote-config flags and the notification setting as it runs, so the
    // returned client keeps the values current at this moment.
    return Preconditions.checkNotNull(instance.createClient(context, remoteConfig, executor, sharedPrefs, eglBase, crashlytics));
  }
}
