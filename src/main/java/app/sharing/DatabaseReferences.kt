/*
 * Builds Realtime Database references for an analytics branch and three tracking nodes nested
 * under it, each created only on first access. Every track reference is derived from the shared
 * analytics root, so the first one read also builds the root, which is then reused.
 */
package app.sharing

import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import app.settings.SharedPrefs as AppSettings
import remoteconfig.RemoteConfigKey
import remoteconfig.RemoteConfigManager
import io.reactivex.rxjava3.disposables.CompositeDisposable

class DatabaseReferences(
    private val firebaseAnalytics: FirebaseAnalytics,
    private val firebaseDatabase: FirebaseDatabase,
    private val shared: AppSettings,
    private val remoteConfig: RemoteConfigManager
) {

    companion object {
        /**
         * The track constants are appended as children of this root node. The RTC connection
         * track, for example, sits below ANALYTICS/.
         */
        private const val ANALYTICS_ROOT = "ANALYTICS/"
        private const val RTC_CONNECTION_TRACK = "RTC_CONNECTION/"
        private const val RTC_SESSION_TRACK = "RTC_SESSION/"
        private const val CALL_WAITING_TRACK = "WAITING/"
    }

    /**
     * Kotlin's default lazy mode is synchronized, so each reference is built at most once even
     * when several threads read it.
     */
    private val analyticsRef = lazy { buildAnalyticsRef() }
    private val rtcSessionRef = lazy { buildRtcSessionRef() }
    private val rtcConnectionRef = lazy { buildRtcConnectionRef() }
    private val waitingRef = lazy { buildWaitingRef() }

    private val analyticsEventBuffer = CompositeDisposable()
    private val analyticsEnabled = lazy {
        remoteConfig.isEnabled(RemoteConfigKey.IS_DATABASE_ANALYTICS)
    }

    private fun buildAnalyticsRef(): DatabaseReference =
        firebaseDatabase.reference.child(ANALYTICS_ROOT)

    /**
     * The first read runs buildAnalyticsRef. Later reads return that same instance, so all three
     * tracks hang off one root reference.
     */
    private fun getAnalyticsRef(): DatabaseReference {
        return analyticsRef.value
    }

    private fun buildRtcConnectionRef(): DatabaseReference =
        getAnalyticsRef().child(RTC_CONNECTION_TRACK)

    private fun buildRtcSessionRef(): DatabaseReference =
        getAnalyticsRef().child(RTC_SESSION_TRACK)

    private fun buildWaitingRef(): DatabaseReference =
        getAnalyticsRef().child(CALL_WAITING_TRACK)
}
