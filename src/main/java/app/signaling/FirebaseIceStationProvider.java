/*
 * javax.inject Provider that builds a FirebaseIceStation from a RoomDatabaseRefs and a
 * SessionRepository, each taken from its own Provider.
 */
package app.signaling;

import javax.inject.Provider;

import app.connection.RoomDatabaseRefs;
import app.sharing.SessionRepository;

public final class FirebaseIceStationProvider implements Provider<FirebaseIceStation> {
  private final Provider<RoomDatabaseRefs> databaseRefsProvider;

  private final Provider<SessionRepository> sessionRepositoryProvider;

  public FirebaseIceStationProvider(Provider<RoomDatabaseRefs> databaseRefsProvider,
      Provider<SessionRepository> sessionRepositoryProvider) {
    this.databaseRefsProvider = databaseRefsProvider;
    this.sessionRepositoryProvider = sessionRepositoryProvider;
  }

  /**
   * Resolves database refs, then the session repository, on each call and returns a new station;
   * an exception from either provider propagates unchanged.
   */
  @Override
  public FirebaseIceStation get() {
    return newInstance(databaseRefsProvider.get(), sessionRepositoryProvider.get());
  }

  /**
   * Static factory that does the same as the constructor.
   */
  public static FirebaseIceStationProvider create(Provider<RoomDatabaseRefs> databaseRefsProvider,
      Provider<SessionRepository> sessionRepositoryProvider) {
    return new FirebaseIceStationProvider(databaseRefsProvider, sessionRepositoryProvider);
  }

  /**
   * Builds the station from resolved dependencies; get() delegates here.
   */
  public static FirebaseIceStation newInstance(RoomDatabaseRefs databaseRefs,
      SessionRepository sessionRepository) {
    return new FirebaseIceStation(databaseRefs, sessionRepository);
  }
}
