/*
 * Shows an animated splash screen, tracks how quickly the app is being restarted, then opens one
 * of three activities chosen from stored settings. onCreate injects the settings, updates the
 * restart values and sets the orientation, then starts a coroutine that fades views in, picks the
 * next screen and finishes the splash.
 */
package com.evlaria.babymonitor3g.ui.main

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.animation.AnimationUtils
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withResumed
import animation.FadeAnimations
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.analytics.ktx.logEvent
import com.google.firebase.ktx.Firebase
import com.evlaria.babymonitor3g.app.App
import com.evlaria.babymonitor3g.ui.link.LinkActivity
import com.evlaria.babymonitor3g.ui.pairing.PairingActivity
import app.binding.ItemCardBinding
import javax.inject.Inject
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.intents.ActivityIntents
import res.AnimRes
import app.res.BoolRes
import app.settings.SharedPrefs as AppSettings

class SplashActivity : AppCompatActivity() {

    private lateinit var binding: ItemCardBinding

    @Inject
    lateinit var rxShared: AppSettings

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        binding = ItemCardBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Injection must come before any use of rxShared, or the lateinit field would throw.
        App.getApp(applicationContext).component.inject(this)

        val previousStart = rxShared.previousStart.get()
        rxShared.previousStart.set(System.currentTimeMillis())
        // The new start time is saved before the gap is measured, so the next launch compares
        // against this one. For example, a previous start at 10000 and now 14000 gives 4000, which
        // counts as a quick restart.
        val timePassed = System.currentTimeMillis() - previousStart.toLong()
        // Count restarts that follow the previous start within 7 seconds
        if (timePassed < 7000) {
            val previousCount = rxShared.tooFastRestartCount.get().toInt()
            val currentCount = previousCount + 1
            rxShared.tooFastRestartCount.set(currentCount)

            // An event is logged on the third quick restart in a row and on each one after it; any
            // slower start resets the count to zero.
            if (currentCount >= 3) {
                Firebase.analytics.logEvent("too_fast_main_restart") {
                    param("count", currentCount.toLong())
                }
            }
        } else {
            rxShared.tooFastRestartCount.set(0)
        }

        requestedOrientation = if (resources.getBoolean(BoolRes.tablet))
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT else ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE

        runSplashSequence()
    }

    private fun runSplashSequence() {
        val fadeInHalf = AnimationUtils.loadAnimation(this, AnimRes.fadeIn)
        lifecycleScope.launch {
            FadeAnimations.fadeIn(binding.firstIcon, 1000)
            binding.firstIcon.startAnimation(fadeInHalf)
            delay(1000)
            FadeAnimations.fadeIn(listOf(binding.titleText, binding.contentLayout), 1000)
            delay(3000)

            // The settings are read only after about five seconds of animation, not when the
            // activity is created.
            val isLink = rxShared.vibrateEnabled.get()
            val isRoomId = rxShared.roomId.get().isEmpty()
            val isMicTest = rxShared.micEnabled.get()

            // Navigation waits until the activity is resumed; finishing afterwards removes the
            // splash from the back stack.
            lifecycle.withResumed {
                // vibrateEnabled takes priority. Otherwise pairing opens only when roomId is empty
                // and micEnabled is false, and every other case goes to MainActivity.
                if (isLink) {
                    ActivityIntents.startActivity(this@SplashActivity, LinkActivity::class.java, arrayOf())
                } else if (isRoomId && !isMicTest) {
                    ActivityIntents.startActivity(this@SplashActivity, PairingActivity::class.java, arrayOf())
                } else {
                    ActivityIntents.startActivity(this@SplashActivity, MainActivity::class.java, arrayOf())
                }
                finish()
            }
        }
    }
}
