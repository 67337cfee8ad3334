/*
 * javax.inject Provider that builds a FirebaseIceRepository from a RoomDatabaseRefs and a
 * SessionRepository, each taken from its own Provider.
 */
package app.signaling;

import app.connection.RoomDatabaseRefs;
import app.sharing.SessionRepository;

import javax.inject.Provider;

public final class FirebaseIceRepositoryProvider implements Provider<FirebaseIceRepository> {
  private final Provider<RoomDatabaseRefs> databaseRefsProvider;

  private final Provider<SessionRepository> sessionRepositoryProvider;

  public FirebaseIceRepositoryProvider(Provider<RoomDatabaseRefs> databaseRefsProvider,
      Provider<SessionRepository> sessionRepositoryProvider) {
    this.databaseRefsProvider = databaseRefsProvider;
    this.sessionRepositoryProvider = sessionRepositoryProvider;
  }

  /**
   * Resolves both providers left to right on every call and returns a new repository; whether the
   * dependencies are shared is up to those providers.
   */
  @Override
  public FirebaseIceRepository get() {
    return newInstance(databaseRefsProvider.get(), sessionRepositoryProvider.get());
  }

  /**
   * Static factory that does the same as the constructor.
   */
  public static FirebaseIceRepositoryProvider create(Provider<RoomDatabaseRefs> databaseRefsProvider,
      Provider<SessionRepository> sessionRepositoryProvider) {
    return new FirebaseIceRepositoryProvider(databaseRefsProvider, sessionRepositoryProvider);
  }

  /**
   * Builds the repository directly from resolved dependencies; get() delegates here.
   */
  public static FirebaseIceRepository newInstance(RoomDatabaseRefs databaseRefs,
      SessionRepository sessionRepository) {
    return new FirebaseIceRepository(databaseRefs, sessionRepository);
  }
}
