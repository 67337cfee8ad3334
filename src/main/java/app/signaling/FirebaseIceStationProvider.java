package app.signaling;

import f6.c;

import app.connection.RoomDatabaseRefs;
import app.sharing.SessionRepository;

/**
 * get() builds a new FirebaseIceStation on every call. Each call asks both held dependencies for a
 * value; nothing is cached here.
 */
public final class FirebaseIceStationProvider implements c<FirebaseIceStation> {
  private final c<RoomDatabaseRefs> databaseRefsProvider;

  private final c<SessionRepository> sessionRepositoryProvider;

  public FirebaseIceStationProvider(c<RoomDatabaseRefs> databaseRefsProvider,
      c<SessionRepository> sessionRepositoryProvider) {
    this.databaseRefsProvider = databaseRefsProvider;
    this.sessionRepositoryProvider = sessionRepositoryProvider;
  }

  @Override
  public FirebaseIceStation get() {
    return newInstance(databaseRefsProvider.get(), sessionRepositoryProvider.get());
  }

  public static FirebaseIceStationProvider create(c<RoomDatabaseRefs> databaseRefsProvider,
      c<SessionRepository> sessionRepositoryProvider) {
    return new FirebaseIceStationProvider(databaseRefsProvider, sessionRepositoryProvider);
  }

  /**
   * Builds the station directly from ready values, with no holders involved.
   */
  public static FirebaseIceStation newInstance(RoomDatabaseRefs databaseRefs,
      SessionRepository sessionRepository) {
    return new FirebaseIceStation(databaseRefs, sessionRepository);
  }
}
