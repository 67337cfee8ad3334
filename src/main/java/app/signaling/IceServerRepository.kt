package app.signaling

import R6.h
import a5.b_2
import com.google.firebase.database.c
import com.evlaria.babymonitor3g.data.model.webRtc.IceServer
import com.evlaria.babymonitor3g.data.model.webRtc.IceServerJsonAdapter
import com.squareup.moshi.Moshi
import firebase.observeValueOnce
import firebase.parseSnapshotOrNull
import app.data.firebase.recordException
import org.webrtc.PeerConnection
import app.settings.SharedPrefs as AppSettings
import app.sharing.SessionRepository
import app.util.RxTransformers

class IceServerRepository(
    private val firebaseDatabase: c,
    moshi: Moshi,
    private val auth: SessionRepository,
    private val rxShared: AppSettings
) {

    /**
     * The adapter is built on the first parse, not during construction.
     */
    private val adapterLazy: Lazy<IceServerJsonAdapter> =
        lazy {
            createAdapter(moshi)
        }

    private var disposable: v6.c = v6.d.a()

    /**
     * Loading starts as soon as the repository is constructed.
     */
    init {
        subscribe()
    }

    val subject: b_2<List<PeerConnection.IceServer>> = b_2.t0()

    private fun createAdapter(moshi: Moshi): IceServerJsonAdapter = IceServerJsonAdapter(moshi)

    private fun loadIceServers() = firebaseDatabase
        .f("ice_servers/")
        .observeValueOnce()
        .N()
        .N { children }
        .F { exists() }
        .f(mutableListOf<IceServer>()) { acc, ds ->
            ds.parseSnapshotOrNull(adapterLazy.value)?.let { acc.add(it) }
        }
        .y(List<IceServer>::toList)
        .y { it.toIceServers() }

    private fun List<IceServer>.toIceServers() = map { it.toIceServer() }

    fun subscribe() {
        // A new chain is built only while disposable.b() holds; otherwise the current one is kept.
        if (!disposable.b()) return

        disposable = auth.getUserIdSingle()
            .r { rxShared.getRoomId().b().E { it.isNotEmpty() }.F() }
            .r { loadIceServers() }
            .d(RxTransformers.applySingle())
            .h({ recordException(it) }, { subject.accept(it) })
    }
}
