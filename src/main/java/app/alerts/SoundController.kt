/*
 * Drives alarm feedback for an Activity, pairing vibration from VibrationHelper with sound from
 * the injected SoundPlayer. Each is gated by its own setting. setActive(true) starts the looping
 * alarm and setActive(false) stops both outputs, while playAlert and resumeAlert play a single
 * sound.
 */
package app.alerts

import android.app.Activity
import app.data.firebase.recordException
import app.settings.SharedPrefs as AppSettings
import app.util.VibrationHelper
import com.evlaria.babymonitor3g.app.App
import javax.inject.Inject

class SoundController(
    private val activity: Activity
) {

    @Inject lateinit var rxShared: AppSettings
    @Inject lateinit var soundPool: SoundPlayer

    /**
     * Built on first use, so no VibrationHelper exists until a method that vibrates or cancels
     * runs.
     */
    val haptics by lazy { VibrationHelper(activity) }

    init {
        App.getApp(activity.applicationContext).component.inject(this)
    }

    fun setActive(isActive: Boolean) {
        if (isActive) {
            if (rxShared.alarmVibrationEnabled.get()!!) {
                haptics.vibrateAlarm()
            }

            if (rxShared.alarmSoundEnabled.get()!!) {
                try {
                    soundPool.startLoop()
                } catch (e: Exception) {
                    recordException(e)
                }
            }
        } else {
            // Stopping ignores both settings, so vibration or sound started before a setting
            // changed is still cancelled.
            haptics.cancel()
            soundPool.stopLoop()
        }
    }

    /**
     * Unlike resumeAlert, this plays without checking alarmSoundEnabled and without vibrating.
     */
    fun playAlert() {
        try {
            soundPool.playOneShot()
        } catch (e: Exception) {
            recordException(e)
        }
    }

    fun resumeAlert() {
        if (rxShared.alarmVibrationEnabled.get()!!) {
            haptics.vibrateTap()
        }

        if (rxShared.alarmSoundEnabled.get()!!) {
            try {
                soundPool.replayOneShot()
            } catch (e: Exception) {
                recordException(e)
            }
        }
    }
}
