/*
 * javax.inject Provider that builds a FirebaseIceCandidateSource from a RoomDatabaseRefs and a
 * SessionRepository, each taken from its own Provider.
 */
package app.signaling;

import javax.inject.Provider;

import app.connection.RoomDatabaseRefs;
import app.sharing.SessionRepository;

public final class FirebaseIceCandidateSourceProvider implements Provider<FirebaseIceCandidateSource> {
  private final Provider<RoomDatabaseRefs> databaseRefsProvider;

  private final Provider<SessionRepository> sessionRepositoryProvider;

  public FirebaseIceCandidateSourceProvider(Provider<RoomDatabaseRefs> databaseRefsProvider,
      Provider<SessionRepository> sessionRepositoryProvider) {
    this.databaseRefsProvider = databaseRefsProvider;
    this.sessionRepositoryProvider = sessionRepositoryProvider;
  }

  /**
   * Asks the database refs provider first and the session repository provider second on each call,
   * then returns a new instance; whether the dependencies are shared is up to those providers.
   */
  @Override
  public FirebaseIceCandidateSource get() {
    return newInstance(databaseRefsProvider.get(), sessionRepositoryProvider.get());
  }

  /**
   * Static factory that does the same as the constructor.
   */
  public static FirebaseIceCandidateSourceProvider create(Provider<RoomDatabaseRefs> databaseRefsProvider,
      Provider<SessionRepository> sessionRepositoryProvider) {
    return new FirebaseIceCandidateSourceProvider(databaseRefsProvider, sessionRepositoryProvider);
  }

  /**
   * Builds the target straight from resolved dependencies; get() also goes through here, so this
   * is the one place that calls the constructor.
   */
  public static FirebaseIceCandidateSource newInstance(RoomDatabaseRefs databaseRefs,
      SessionRepository sessionRepository) {
    return new FirebaseIceCandidateSource(databaseRefs, sessionRepository);
  }
}
