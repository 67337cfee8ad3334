package wifi

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import io.reactivex.rxjava3.core.Observable

/**
 * The Wi-Fi connection the device is on, for pairing devices that share a network.
 */
object WifiScanObservables {

    /**
     * Emits the current connection at once (the network-state broadcast is sticky) and again on
     * each network change, until disposed.
     */
    fun scanResults(context: Context): Observable<WifiInfo> = Observable.create { emitter ->
        val appContext = context.applicationContext
        val wifiManager = appContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                @Suppress("DEPRECATION")
                wifiManager.connectionInfo?.let { emitter.onNext(it) }
            }
        }
        appContext.registerReceiver(receiver, IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION))
        emitter.setCancellable { appContext.unregisterReceiver(receiver) }
    }
}
