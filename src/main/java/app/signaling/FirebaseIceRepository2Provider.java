/*
 * javax.inject Provider that builds a FirebaseIceRepository2 from a RoomDatabaseRefs and a
 * SessionRepository, each taken from its own Provider.
 */
package app.signaling;

import javax.inject.Provider;

import app.connection.RoomDatabaseRefs;
import app.sharing.SessionRepository;

public final class FirebaseIceRepository2Provider implements Provider<FirebaseIceRepository2> {
  private final Provider<RoomDatabaseRefs> databaseRefsProvider;

  private final Provider<SessionRepository> sessionRepositoryProvider;

  public FirebaseIceRepository2Provider(Provider<RoomDatabaseRefs> databaseRefsProvider,
      Provider<SessionRepository> sessionRepositoryProvider) {
    this.databaseRefsProvider = databaseRefsProvider;
    this.sessionRepositoryProvider = sessionRepositoryProvider;
  }

  /**
   * Resolves database refs, then the session repository, and wraps them in a new instance on every
   * call; if the first provider throws, the second is never asked.
   */
  @Override
  public FirebaseIceRepository2 get() {
    return newInstance(databaseRefsProvider.get(), sessionRepositoryProvider.get());
  }

  /**
   * Static factory that does the same as the constructor.
   */
  public static FirebaseIceRepository2Provider create(Provider<RoomDatabaseRefs> databaseRefsProvider,
      Provider<SessionRepository> sessionRepositoryProvider) {
    return new FirebaseIceRepository2Provider(databaseRefsProvider, sessionRepositoryProvider);
  }

  /**
   * Builds the repository from resolved dependencies without going through providers; get()
   * delegates here.
   */
  public static FirebaseIceRepository2 newInstance(RoomDatabaseRefs databaseRefs,
      SessionRepository sessionRepository) {
    return new FirebaseIceRepository2(databaseRefs, sessionRepository);
  }
}
