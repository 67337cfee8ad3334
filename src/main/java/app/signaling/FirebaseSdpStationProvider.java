/*
 * javax.inject Provider that builds a FirebaseSdpStation from a RoomDatabaseRefs, a
 * SessionRepository and a Moshi, each taken from its own Provider.
 */
package app.signaling;

import com.squareup.moshi.Moshi;

import javax.inject.Provider;

import app.connection.RoomDatabaseRefs;
import app.sharing.SessionRepository;

public final class FirebaseSdpStationProvider implements Provider<FirebaseSdpStation> {
  private final Provider<RoomDatabaseRefs> databaseRefsProvider;

  private final Provider<SessionRepository> sessionRepositoryProvider;

  /**
   * Supplies the Moshi instance passed as the third constructor argument.
   */
  private final Provider<Moshi> moshiProvider;

  public FirebaseSdpStationProvider(Provider<RoomDatabaseRefs> databaseRefsProvider,
      Provider<SessionRepository> sessionRepositoryProvider, Provider<Moshi> moshiProvider) {
    this.databaseRefsProvider = databaseRefsProvider;
    this.sessionRepositoryProvider = sessionRepositoryProvider;
    this.moshiProvider = moshiProvider;
  }

  /**
   * Resolves database refs, the session repository and Moshi in that order on each call and
   * returns a new station; a provider that throws stops the ones after it.
   */
  @Override
  public FirebaseSdpStation get() {
    return newInstance(databaseRefsProvider.get(), sessionRepositoryProvider.get(), moshiProvider.get());
  }

  /**
   * Static factory that does the same as the constructor.
   */
  public static FirebaseSdpStationProvider create(Provider<RoomDatabaseRefs> databaseRefsProvider,
      Provider<SessionRepository> sessionRepositoryProvider, Provider<Moshi> moshiProvider) {
    return new FirebaseSdpStationProvider(databaseRefsProvider, sessionRepositoryProvider, moshiProvider);
  }

  /**
   * Builds the station from resolved dependencies; get() delegates here.
   */
  public static FirebaseSdpStation newInstance(RoomDatabaseRefs databaseRefs,
      SessionRepository sessionRepository, Moshi moshi) {
    return new FirebaseSdpStation(databaseRefs, sessionRepository, moshi);
  }
}
