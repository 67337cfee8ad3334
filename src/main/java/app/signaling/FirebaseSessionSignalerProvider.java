/*
 * javax.inject Provider that builds a FirebaseSessionSignaler from a RoomDatabaseRefs, a
 * SessionRepository and a Moshi, each taken from its own Provider.
 */
package app.signaling;

import com.squareup.moshi.Moshi;

import javax.inject.Provider;

import app.connection.RoomDatabaseRefs;
import app.sharing.SessionRepository;

public final class FirebaseSessionSignalerProvider implements Provider<FirebaseSessionSignaler> {
  private final Provider<RoomDatabaseRefs> databaseRefsProvider;

  private final Provider<SessionRepository> sessionRepositoryProvider;

  /**
   * Supplies the Moshi instance passed as the third constructor argument.
   */
  private final Provider<Moshi> moshiProvider;

  public FirebaseSessionSignalerProvider(Provider<RoomDatabaseRefs> databaseRefsProvider,
      Provider<SessionRepository> sessionRepositoryProvider, Provider<Moshi> moshiProvider) {
    this.databaseRefsProvider = databaseRefsProvider;
    this.sessionRepositoryProvider = sessionRepositoryProvider;
    this.moshiProvider = moshiProvider;
  }

  /**
   * Resolves the three providers left to right on every call and returns a new signaler; whether
   * the dependencies are shared depends on each provider.
   */
  @Override
  public FirebaseSessionSignaler get() {
    return newInstance(databaseRefsProvider.get(), sessionRepositoryProvider.get(), moshiProvider.get());
  }

  /**
   * Static factory that does the same as the constructor, keeping the argument order.
   */
  public static FirebaseSessionSignalerProvider create(Provider<RoomDatabaseRefs> databaseRefsProvider,
      Provider<SessionRepository> sessionRepositoryProvider, Provider<Moshi> moshiProvider) {
    return new FirebaseSessionSignalerProvider(databaseRefsProvider, sessionRepositoryProvider, moshiProvider);
  }

  /**
   * Builds the signaler directly from resolved dependencies; get() delegates here.
   */
  public static FirebaseSessionSignaler newInstance(RoomDatabaseRefs databaseRefs,
      SessionRepository sessionRepository, Moshi moshi) {
    return new FirebaseSessionSignaler(databaseRefs, sessionRepository, moshi);
  }
}
