package app.signaling;

import com.squareup.moshi.Moshi;

import f6.c;

import app.settings.SharedPrefs;
import app.sharing.SessionRepository;

/**
 * Unlike its sibling providers, this one takes no RoomDatabaseRefs but does take SharedPrefs.
 * Every get() call builds a new IceServerRepository.
 */
public final class IceServerRepositoryProvider implements c<IceServerRepository> {
  private final c<com.google.firebase.database.c> databaseProvider;

  private final c<Moshi> moshiProvider;

  private final c<SessionRepository> sessionRepositoryProvider;

  private final c<SharedPrefs> appSettingsProvider;

  public IceServerRepositoryProvider(c<com.google.firebase.database.c> databaseProvider,
      c<Moshi> moshiProvider, c<SessionRepository> sessionRepositoryProvider,
      c<SharedPrefs> appSettingsProvider) {
    this.databaseProvider = databaseProvider;
    this.moshiProvider = moshiProvider;
    this.sessionRepositoryProvider = sessionRepositoryProvider;
    this.appSettingsProvider = appSettingsProvider;
  }

  @Override
  public IceServerRepository get() {
    // The order here is database, Moshi, session repository, then settings. It differs from the
    // refs-first order of the other providers.
    return newInstance(databaseProvider.get(), moshiProvider.get(), sessionRepositoryProvider.get(), appSettingsProvider.get());
  }

  public static IceServerRepositoryProvider create(c<com.google.firebase.database.c> databaseProvider,
      c<Moshi> moshiProvider, c<SessionRepository> sessionRepositoryProvider,
      c<SharedPrefs> appSettingsProvider) {
    return new IceServerRepositoryProvider(databaseProvider, moshiProvider, sessionRepositoryProvider, appSettingsProvider);
  }

  public static IceServerRepository newInstance(com.google.firebase.database.c database,
      Moshi moshi, SessionRepository sessionRepository, SharedPrefs appSettings) {
    return new IceServerRepository(database, moshi, sessionRepository, appSettings);
  }
}
