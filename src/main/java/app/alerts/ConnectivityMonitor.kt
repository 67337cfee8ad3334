/*
 * Exposes network availability as a Flowable of booleans. A BehaviorRelay holds the latest state,
 * and a ConnectivityCallback pushes true on onAvailable and false on onLost. The shared flow
 * registers that callback with ConnectivityManager on its first subscription and unregisters it on
 * the last cancel. getConnectionStateFlow adds the relay's current value to the shared stream for
 * each subscriber.
 */
package app.alerts

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkRequest
import app.ui.extensions.runOnUiThread
import app.ui.extensions.systemConnectivityManager
import com.jakewharton.rxrelay3.BehaviorRelay
import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Flowable

class ConnectivityMonitor(context: Context) {

    private val appContext: Context = context

    /**
     * Lazy, so the system service is fetched only when first used.
     */
    private val connectivityManager: ConnectivityManager by lazy {
        appContext.systemConnectivityManager
    }

    /**
     * Starts without a value; readers fall back to false until a callback fires.
     */
    private val connectionSubject: BehaviorRelay<Boolean> = BehaviorRelay.create()

    /**
     * The first subscription registers the network callback and the last cancel unregisters it;
     * the one callback cannot be registered twice. The relay keeps the last state between
     * subscribers.
     */
    private val connectionFlow: Flowable<Boolean> by lazy {
        connectionSubject
            .toFlowable(BackpressureStrategy.BUFFER)
            .doOnSubscribe { registerCallback() }
            .doOnCancel { unregisterCallback() }
            .share()
    }

    /**
     * defer reads the relay when each subscriber subscribes, not when the flow is built. Each
     * subscriber therefore starts with the state at that moment, or false if no callback has fired
     * yet.
     */
    fun getConnectionStateFlow(): Flowable<Boolean> =
        connectionFlow
            .mergeWith(
                Flowable.defer {
                    val isConnected = connectionSubject.value ?: false
                    Flowable.just(isConnected)
                }
            )

    private val networkCallbackLazy by lazy { ConnectivityCallback() }

    private val networkReceiver: BroadcastReceiver = object : BroadcastReceiver() {

        override fun onReceive(context: Context?, intent: Intent?) {
            val isConnected = connectivityManager.activeNetworkInfo?.isConnected ?: true
            connectionSubject.accept(isConnected)
        }
    }

    private fun registerCallback() {
        // A request built with no extra criteria, so the callback follows networks matching the
        // builder's defaults.
        val request = NetworkRequest.Builder().build()
        connectivityManager.registerNetworkCallback(request, networkCallback)
    }

    private fun unregisterCallback() {
        // Unregistering is posted to the UI thread, and any exception, such as the callback not
        // being registered, is ignored so a cancel never throws into the stream.
        appContext.runOnUiThread {
            try {
                appContext.systemConnectivityManager.unregisterNetworkCallback(networkCallbackLazy)
            } catch (ignored: Exception) {
            }
        }
    }

    /**
     * Register and unregister both go through networkCallbackLazy, so they use the same instance
     * that unregisterNetworkCallback has to match.
     */
    private val networkCallback: ConnectivityMonitor.ConnectivityCallback
        get() = networkCallbackLazy

    /**
     * An inner class, so its callbacks can push into the enclosing monitor's relay.
     */
    inner class ConnectivityCallback : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            super.onAvailable(network)
            connectionSubject.accept(true)
        }

        override fun onLost(network: Network) {
            super.onLost(network)
            connectionSubject.accept(false)
        }
    }
}
