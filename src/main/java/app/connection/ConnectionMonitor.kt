/*
 * Combines Firebase's .info/connected flag with the device network state into one three-valued
 * ConnectionState. The stream is built lazily and then reused for every read of
 * connectionObservable. When the network is up but Firebase is not, it asks the database to go
 * online. If that state lasts 18 seconds, it reports DISCONNECTED instead.
 */
package app.connection

import io.reactivex.rxjava3.kotlin.Flowables
import android.content.Context
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.database.FirebaseDatabase
import app.data.firebase.observeValueEvents
import app.alerts.ConnectivityMonitor
import io.reactivex.rxjava3.core.Flowable
import java.util.concurrent.TimeUnit

class ConnectionMonitor(
    private val database: FirebaseDatabase,
    private val connectivityManager: ConnectivityMonitor,
    private val context: Context
) {

    enum class ConnectionState { CONNECTED, CONNECTING, DISCONNECTED }

    private val connectionStream by lazy {
        val firebaseConnectedFlow = database.getReference(".info/connected").observeValueEvents()
            .filter { it.exists() }
            .map { it.getValue(Boolean::class.java) as Boolean }
        // Pairs the Firebase connection flag with the device's network state
        Flowables.combineLatest(firebaseConnectedFlow, connectivityManager.getConnectionStateFlow())
            .map { (firebaseConnected, networkConnected) ->
                when {
                    // Firebase's own flag wins: if it is true, the state is CONNECTED even when
                    // the network flow reports false.
                    firebaseConnected -> ConnectionState.CONNECTED
                    networkConnected -> ConnectionState.CONNECTING
                    else -> ConnectionState.DISCONNECTED
                }
            }
            .distinctUntilChanged()
            .doOnNext {
                // This runs after distinctUntilChanged, so goOnline is called once per transition
                // into CONNECTING, not on every repeated source event.
                if (it == ConnectionState.CONNECTING) {
                    reconnect()
                }
            }
            .switchMap {
                when (it) {
                    // CONNECTING is emitted at once and DISCONNECTED follows 18 seconds later
                    // unless a newer state arrives first, because switchMap drops the pending
                    // delay. For example, if the network is up and Firebase is false at t=0,
                    // CONNECTING is emitted; with no change by t=18s, DISCONNECTED follows.
                    ConnectionState.CONNECTING -> {
                        Flowable.just(it)
                            .concatWith(Flowable.just(ConnectionState.DISCONNECTED).delay(18, TimeUnit.SECONDS))
                    }
                    else -> Flowable.just(it)
                }
            }
            .distinctUntilChanged()
            .doOnError { FirebaseCrashlytics.getInstance().recordException(it) }
            .onErrorReturn { ConnectionState.CONNECTED }
    }

    /**
     * An error from either source is recorded to Crashlytics and ends the stream with a final
     * CONNECTED.
     */
    val connectionObservable: Flowable<ConnectionState>
        get() = connectionStream

    /**
     * Returns the raw flag with no network state or timeout, building a new Flowable on each call.
     */
    fun observeFirebaseConnected(): Flowable<Boolean> =
        database.getReference(".info/connected").observeValueEvents()
            .filter { it.exists() }
            .map { it.getValue(Boolean::class.java) as Boolean }

    fun reconnect() = database.goOnline()
}
