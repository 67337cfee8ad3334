/*
 * Assembles a FirebaseSignalingFactory from eight collaborators: a LocalSessionSignaler plus the
 * Firebase SDP station, session signaler, SDP repository, ICE candidate source, both ICE
 * repositories and the ICE station. Each collaborator comes from its own Provider. The providers
 * are stored at construction and are only asked in get(), so nothing is built until a factory is
 * requested.
 */
package app.signaling;

import javax.inject.Provider;

public final class FirebaseSignalingFactoryProvider implements Provider<FirebaseSignalingFactory> {
  /**
   * There is one provider per FirebaseSignalingFactory constructor argument, declared in the same
   * order in which get() and newInstance pass them along.
   */
  private final Provider<LocalSessionSignaler> localSessionSignalerProvider;

  private final Provider<FirebaseSdpStation> firebaseSdpStationProvider;

  private final Provider<FirebaseSessionSignaler> firebaseSessionSignalerProvider;

  private final Provider<FirebaseSdpRepository> firebaseSdpRepositoryProvider;

  private final Provider<FirebaseIceCandidateSource> firebaseIceCandidateSourceProvider;

  private final Provider<FirebaseIceRepository> firebaseIceRepositoryProvider;

  private final Provider<FirebaseIceRepository2> firebaseIceRepository2Provider;

  private final Provider<FirebaseIceStation> firebaseIceStationProvider;

  /**
   * Only stores the providers and calls none of them, so building this object creates no
   * collaborators.
   */
  public FirebaseSignalingFactoryProvider(Provider<LocalSessionSignaler> localSessionSignalerProvider,
      Provider<FirebaseSdpStation> firebaseSdpStationProvider,
      Provider<FirebaseSessionSignaler> firebaseSessionSignalerProvider,
      Provider<FirebaseSdpRepository> firebaseSdpRepositoryProvider,
      Provider<FirebaseIceCandidateSource> firebaseIceCandidateSourceProvider,
      Provider<FirebaseIceRepository> firebaseIceRepositoryProvider,
      Provider<FirebaseIceRepository2> firebaseIceRepository2Provider,
      Provider<FirebaseIceStation> firebaseIceStationProvider) {
    this.localSessionSignalerProvider = localSessionSignalerProvider;
    this.firebaseSdpStationProvider = firebaseSdpStationProvider;
    this.firebaseSessionSignalerProvider = firebaseSessionSignalerProvider;
    this.firebaseSdpRepositoryProvider = firebaseSdpRepositoryProvider;
    this.firebaseIceCandidateSourceProvider = firebaseIceCandidateSourceProvider;
    this.firebaseIceRepositoryProvider = firebaseIceRepositoryProvider;
    this.firebaseIceRepository2Provider = firebaseIceRepository2Provider;
    this.firebaseIceStationProvider = firebaseIceStationProvider;
  }

  /**
   * Java evaluates the arguments left to right, so the local signaler is resolved first and the
   * ICE station last; if, say, the fourth provider throws, the last four are never asked. Every
   * argument has its own distinct type, so passing them in the wrong order fails to compile
   * instead of wiring the wrong object.
   */
  @Override
  public FirebaseSignalingFactory get() {
    return newInstance(localSessionSignalerProvider.get(), firebaseSdpStationProvider.get(), firebaseSessionSignalerProvider.get(), firebaseSdpRepositoryProvider.get(), firebaseIceCandidateSourceProvider.get(), firebaseIceRepositoryProvider.get(), firebaseIceRepository2Provider.get(), firebaseIceStationProvider.get());
  }

  /**
   * Static factory that forwards to the constructor with the providers in the same order.
   */
  public static FirebaseSignalingFactoryProvider create(Provider<LocalSessionSignaler> localSessionSignalerProvider,
      Provider<FirebaseSdpStation> firebaseSdpStationProvider,
      Provider<FirebaseSessionSignaler> firebaseSessionSignalerProvider,
      Provider<FirebaseSdpRepository> firebaseSdpRepositoryProvider,
      Provider<FirebaseIceCandidateSource> firebaseIceCandidateSourceProvider,
      Provider<FirebaseIceRepository> firebaseIceRepositoryProvider,
      Provider<FirebaseIceRepository2> firebaseIceRepository2Provider,
      Provider<FirebaseIceStation> firebaseIceStationProvider) {
    return new FirebaseSignalingFactoryProvider(localSessionSignalerProvider, firebaseSdpStationProvider, firebaseSessionSignalerProvider, firebaseSdpRepositoryProvider, firebaseIceCandidateSourceProvider, firebaseIceRepositoryProvider, firebaseIceRepository2Provider, firebaseIceStationProvider);
  }

  /**
   * Builds the factory from collaborators that are already resolved; get() delegates here, so a
   * change to the FirebaseSignalingFactory constructor means updating this call, the fields and
   * the get() argument list together.
   */
  public static FirebaseSignalingFactory newInstance(
      LocalSessionSignaler localSessionSignaler, FirebaseSdpStation firebaseSdpStation,
      FirebaseSessionSignaler firebaseSessionSignaler,
      FirebaseSdpRepository firebaseSdpRepository,
      FirebaseIceCandidateSource firebaseIceCandidateSource,
      FirebaseIceRepository firebaseIceRepository,
      FirebaseIceRepository2 firebaseIceRepository2, FirebaseIceStation firebaseIceStation) {
    return new FirebaseSignalingFactory(localSessionSignaler, firebaseSdpStation, firebaseSessionSignaler, firebaseSdpRepository, firebaseIceCandidateSource, firebaseIceRepository, firebaseIceRepository2, firebaseIceStation);
  }
}
