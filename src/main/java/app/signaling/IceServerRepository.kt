/*
 * Fetches the WebRTC ICE server list once from the ice_servers node and converts it to
 * PeerConnection.IceServer objects. It publishes the list through subject, a BehaviorRelay that
 * hands the latest list to each new subscriber. The load starts from the constructor and waits
 * until the session reports its first state and a non-empty room id is stored. Any error is
 * recorded and never reaches subject.
 */
package app.signaling

import com.jakewharton.rxrelay3.BehaviorRelay
import com.google.firebase.database.FirebaseDatabase
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.kotlin.subscribeBy
import com.evlaria.babymonitor3g.data.model.webRtc.IceServer
import com.evlaria.babymonitor3g.data.model.webRtc.IceServerJsonAdapter
import com.squareup.moshi.Moshi
import app.data.firebase.observeValueOnce
import app.data.firebase.parseSnapshotOrNull
import app.data.firebase.recordException
import org.webrtc.PeerConnection
import app.settings.SharedPrefs as AppSettings
import app.sharing.SessionRepository
import app.util.RxTransformers

class IceServerRepository(
    private val firebaseDatabase: FirebaseDatabase,
    moshi: Moshi,
    private val auth: SessionRepository,
    private val rxShared: AppSettings
) {

    /**
     * Built when the first snapshot is parsed, not at construction.
     */
    private val adapterLazy: Lazy<IceServerJsonAdapter> =
        lazy {
            createAdapter(moshi)
        }

    /**
     * Starts disposed so that the first subscribe call builds the chain.
     */
    private var disposable: Disposable = Disposable.disposed()

    init {
        subscribe()
    }

    val subject: BehaviorRelay<List<PeerConnection.IceServer>> = BehaviorRelay.create()

    private fun createAdapter(moshi: Moshi): IceServerJsonAdapter = IceServerJsonAdapter(moshi)

    /**
     * Children that fail to parse are skipped, so an empty or fully unreadable node yields an
     * empty list.
     */
    private fun loadIceServers() = firebaseDatabase
        .getReference("ice_servers/")
        .observeValueOnce()
        .toFlowable()
        .flatMapIterable { it.children }
        .filter { it.exists() }
        .collect({ mutableListOf<IceServer>() }) { acc, ds ->
            ds.parseSnapshotOrNull(adapterLazy.value)?.let { acc.add(it) }
        }
        .map(List<IceServer>::toList)
        .map { it.toIceServers() }

    private fun List<IceServer>.toIceServers() = map { it.toIceServer() }

    fun subscribe() {
        // A new chain is built only while disposable.isDisposed holds; otherwise the current one is kept.
        if (!disposable.isDisposed) return

        // firstOrError waits through empty room ids and takes the first non-empty one.
        disposable = auth.firstState
            .flatMap { rxShared.roomId.asObservable().filter { it.isNotEmpty() }.firstOrError() }
            .flatMap { loadIceServers() }
            .compose(RxTransformers.applySingle())
            .subscribeBy({ recordException(it) }, { subject.accept(it) })
    }
}
