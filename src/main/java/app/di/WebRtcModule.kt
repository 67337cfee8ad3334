/*
 * Builds a WebRtcClient by passing remote-config feature flags and a mute state taken from
 * settings into its constructor, along with the EGL context, executor and crash reporter supplied
 * by the caller.
 */
package app.di

import android.content.Context
import app.settings.SharedPrefs as AppSettings
import co.evlaria.babymonitor3g.WebRtcClient
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.util.concurrent.ExecutorService
import org.webrtc.EglBase
import remoteconfig.RemoteConfigManager

class WebRtcModule {

    fun createClient(
        context: Context,
        config: RemoteConfigManager,
        executor: ExecutorService,
        rxShared: AppSettings,
        eglBase: EglBase,
        crashlytics: FirebaseCrashlytics
    ): WebRtcClient {
        return WebRtcClient(
            context,
            config.isHardwareAccelerationEnabled,
            config.isH264HighEnabled,
            isMuted(rxShared),
            eglBase,
            config.isGatheringOnce,
            executor,
            config.isCameraSwitchDeviceCheck,
            crashlytics)
    }

    /**
     * Notifications enabled means not muted; the value is read once at creation and passed on as a
     * plain Boolean.
     */
    private fun isMuted(rxShared: AppSettings) = !rxShared.notificationsEnabled.get()
}
