package app.signaling;

import app.connection.RoomDatabaseRefs;
import app.sharing.SessionRepository;

import f6.c;

/**
 * get() builds a new FirebaseIceRepository on every call. Each call asks both held dependencies
 * for a value; nothing is cached here.
 */
public final class FirebaseIceRepositoryProvider implements c<FirebaseIceRepository> {
  private final c<RoomDatabaseRefs> databaseRefsProvider;

  private final c<SessionRepository> sessionRepositoryProvider;

  public FirebaseIceRepositoryProvider(c<RoomDatabaseRefs> databaseRefsProvider,
      c<SessionRepository> sessionRepositoryProvider) {
    this.databaseRefsProvider = databaseRefsProvider;
    this.sessionRepositoryProvider = sessionRepositoryProvider;
  }

  @Override
  public FirebaseIceRepository get() {
    return newInstance(databaseRefsProvider.get(), sessionRepositoryProvider.get());
  }

  public static FirebaseIceRepositoryProvider create(c<RoomDatabaseRefs> databaseRefsProvider,
      c<SessionRepository> sessionRepositoryProvider) {
    return new FirebaseIceRepositoryProvider(databaseRefsProvider, sessionRepositoryProvider);
  }

  /**
   * Builds the repository directly from ready values, with no holders involved.
   */
  public static FirebaseIceRepository newInstance(RoomDatabaseRefs databaseRefs,
      SessionRepository sessionRepository) {
    return new FirebaseIceRepository(databaseRefs, sessionRepository);
  }
}
