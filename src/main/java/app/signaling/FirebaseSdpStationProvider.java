package app.signaling;

import com.squareup.moshi.Moshi;

import f6.c;

import app.connection.RoomDatabaseRefs;
import app.sharing.SessionRepository;

/**
 * get() builds a new FirebaseSdpStation on every call. Each call asks all three holders for a
 * value; nothing is cached here.
 */
public final class FirebaseSdpStationProvider implements c<FirebaseSdpStation> {
  private final c<RoomDatabaseRefs> databaseRefsProvider;

  private final c<SessionRepository> sessionRepositoryProvider;

  private final c<Moshi> moshiProvider;

  public FirebaseSdpStationProvider(c<RoomDatabaseRefs> databaseRefsProvider,
      c<SessionRepository> sessionRepositoryProvider, c<Moshi> moshiProvider) {
    this.databaseRefsProvider = databaseRefsProvider;
    this.sessionRepositoryProvider = sessionRepositoryProvider;
    this.moshiProvider = moshiProvider;
  }

  @Override
  public FirebaseSdpStation get() {
    return newInstance(databaseRefsProvider.get(), sessionRepositoryProvider.get(), moshiProvider.get());
  }

  public static FirebaseSdpStationProvider create(c<RoomDatabaseRefs> databaseRefsProvider,
      c<SessionRepository> sessionRepositoryProvider, c<Moshi> moshiProvider) {
    return new FirebaseSdpStationProvider(databaseRefsProvider, sessionRepositoryProvider, moshiProvider);
  }

  /**
   * Builds directly from ready values, skipping the holders entirely.
   */
  public static FirebaseSdpStation newInstance(RoomDatabaseRefs databaseRefs,
      SessionRepository sessionRepository, Moshi moshi) {
    return new FirebaseSdpStation(databaseRefs, sessionRepository, moshi);
  }
}
