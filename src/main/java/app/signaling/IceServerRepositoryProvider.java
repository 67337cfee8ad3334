/*
 * javax.inject Provider that builds an IceServerRepository from a FirebaseDatabase, a Moshi, a
 * SessionRepository and SharedPrefs, each taken from its own Provider.
 */
package app.signaling;

import com.squareup.moshi.Moshi;

import javax.inject.Provider;

import app.settings.SharedPrefs;
import app.sharing.SessionRepository;

/**
 * Unlike its sibling providers, this one takes no RoomDatabaseRefs but does take SharedPrefs.
 * Every get() call builds a new IceServerRepository.
 */
public final class IceServerRepositoryProvider implements Provider<IceServerRepository> {
  /**
   * Uses the Firebase library's FirebaseDatabase type directly, written fully qualified because it
   * is not imported.
   */
  private final Provider<com.google.firebase.database.FirebaseDatabase> databaseProvider;

  private final Provider<Moshi> moshiProvider;

  private final Provider<SessionRepository> sessionRepositoryProvider;

  /**
   * Supplies the SharedPrefs passed as the fourth and last IceServerRepository constructor
   * argument.
   */
  private final Provider<SharedPrefs> appSettingsProvider;

  public IceServerRepositoryProvider(Provider<com.google.firebase.database.FirebaseDatabase> databaseProvider,
      Provider<Moshi> moshiProvider, Provider<SessionRepository> sessionRepositoryProvider,
      Provider<SharedPrefs> appSettingsProvider) {
    this.databaseProvider = databaseProvider;
    this.moshiProvider = moshiProvider;
    this.sessionRepositoryProvider = sessionRepositoryProvider;
    this.appSettingsProvider = appSettingsProvider;
  }

  /**
   * Resolves the database, Moshi, the session repository and the settings in that order; if one
   * provider throws, the later ones are not called and no repository is built.
   */
  @Override
  public IceServerRepository get() {
    return newInstance(databaseProvider.get(), moshiProvider.get(), sessionRepositoryProvider.get(), appSettingsProvider.get());
  }

  /**
   * Static factory that does the same as the constructor, taking the four providers in the same
   * order.
   */
  public static IceServerRepositoryProvider create(Provider<com.google.firebase.database.FirebaseDatabase> databaseProvider,
      Provider<Moshi> moshiProvider, Provider<SessionRepository> sessionRepositoryProvider,
      Provider<SharedPrefs> appSettingsProvider) {
    return new IceServerRepositoryProvider(databaseProvider, moshiProvider, sessionRepositoryProvider, appSettingsProvider);
  }

  /**
   * Builds the repository from resolved dependencies, passing them in the same order as the
   * parameters; get() delegates here, so it is the only place that calls the IceServerRepository
   * constructor.
   */
  public static IceServerRepository newInstance(com.google.firebase.database.FirebaseDatabase database,
      Moshi moshi, SessionRepository sessionRepository, SharedPrefs appSettings) {
    return new IceServerRepository(database, moshi, sessionRepository, appSettings);
  }
}
