package app.signaling;

import com.squareup.moshi.Moshi;

import f6.c;

import app.connection.RoomDatabaseRefs;
import app.sharing.SessionRepository;

/**
 * get() builds a new FirebaseSessionSignaler on every call. Each call asks the refs, session
 * repository and Moshi holders for a value; nothing is cached.
 */
public final class FirebaseSessionSignalerProvider implements c<FirebaseSessionSignaler> {
  private final c<RoomDatabaseRefs> databaseRefsProvider;

  private final c<SessionRepository> sessionRepositoryProvider;

  private final c<Moshi> moshiProvider;

  public FirebaseSessionSignalerProvider(c<RoomDatabaseRefs> databaseRefsProvider,
      c<SessionRepository> sessionRepositoryProvider, c<Moshi> moshiProvider) {
    this.databaseRefsProvider = databaseRefsProvider;
    this.sessionRepositoryProvider = sessionRepositoryProvider;
    this.moshiProvider = moshiProvider;
  }

  @Override
  public FirebaseSessionSignaler get() {
    return newInstance(databaseRefsProvider.get(), sessionRepositoryProvider.get(), moshiProvider.get());
  }

  public static FirebaseSessionSignalerProvider create(c<RoomDatabaseRefs> databaseRefsProvider,
      c<SessionRepository> sessionRepositoryProvider, c<Moshi> moshiProvider) {
    return new FirebaseSessionSignalerProvider(databaseRefsProvider, sessionRepositoryProvider, moshiProvider);
  }

  /**
   * Builds directly from ready values; the argument order matches the constructor call.
   */
  public static FirebaseSessionSignaler newInstance(RoomDatabaseRefs databaseRefs,
      SessionRepository sessionRepository, Moshi moshi) {
    return new FirebaseSessionSignaler(databaseRefs, sessionRepository, moshi);
  }
}
