/*
 * Assembles a SoundRecognizer from a TensorFlowDetector that reads the app's assets and reports to
 * Crashlytics, paired with an RmsSilenceChecker; each call builds new instances of both parts.
 */
package app.di

import android.content.Context
import app.recognition.RmsSilenceChecker
import app.recognition.SoundRecognizer
import app.recognition.TensorFlowDetector
import com.google.firebase.crashlytics.FirebaseCrashlytics

class SoundRecognizerModule {
    fun createSoundRecognizer(
        context: Context,
        crashlytics: FirebaseCrashlytics
    ): SoundRecognizer {
        val tensorFlowDetector =
            TensorFlowDetector(context.assets, crashlytics)
        return SoundRecognizer(tensorFlowDetector, RmsSilenceChecker())
    }
}
