/*
 * Turns audio chunks into Awake and Sleeping events by voting over the recent chunk results held
 * in a five-slot RecentResults. processAudio launches recognize on the dispatcher. recognize drops
 * chunks for 30 s after an awake vote, then runs the silence check and detector on one dedicated
 * thread. Listener callbacks fire only when the awake flag changes.
 */
package app.recognition

import logging.Logger
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.newSingleThreadContext
import kotlinx.coroutines.withContext

class SoundRecognizer(
    private val detector: Detector,
    private val silentMeter: SilentChecker,
    private val dispatcher: CoroutineDispatcher = Dispatchers.Default
) {
    private var lastAwakeTime = 0L
    private var awake = false

    private var listener: Listener? = null
    private val recentResults = RecentResults(5)

    private val dispatchScope = CoroutineScope(dispatcher)

    // Dedicated thread for the recognition work.
    private val recognitionScope = newSingleThreadContext("Recognition")

    suspend fun recognize(data: ByteArray): RecognitionResult {
        // lastAwakeTime starts at 0, so no pause applies until the first awake vote; paused chunks
        // never reach recentResults.
        if (isPaused()) {
            Logger.debug("awake pause")
            return RecognitionResult.None
        }

        // awake, lastAwakeTime and recentResults are written only inside this block, so on the
        // single recognition thread.
        return withContext(recognitionScope) {
            when {
                // Silent chunks skip the detector and count as a non-cry vote.
                silentMeter.isSilent(data) -> {
                    Logger.debug("Silent")
                    recentResults.push(false)
                }
                else -> {
                    val detectedSound = detector.detect(data)
                    Logger.debug("Detected result: $detectedSound")
                    recentResults.push(detectedSound == "cry")
                }
            }

            val count = recentResults.count { it }

            // Two cry votes among the recent results trigger awake. Clearing the history means two
            // fresh cries are needed for the next vote, and the timestamp restarts the 30 s pause
            // even when already awake.
            if (count >= 2) {
                recentResults.clear()
                lastAwakeTime = System.currentTimeMillis()
                if (!awake) {
                    awake = true
                    RecognitionResult.Awake
                } else RecognitionResult.None
            } else if (recentResults.isFull() && awake) {
                awake = false
                RecognitionResult.Sleeping
            } else RecognitionResult.None
        }
    }

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    fun processAudio(data: ByteArray) {
        dispatchScope.launch {
            val result = recognize(data)
            Logger.debug("Recognition result: $result ")

            // None is ignored, and listener is read when each result arrives, so events reach
            // whichever listener is set at that moment.
            when (result) {
                RecognitionResult.None -> {
                }
                RecognitionResult.Sleeping -> listener?.onSleep()
                RecognitionResult.Awake -> listener?.onAwake()
            }
        }
    }

    private fun isPaused() = System.currentTimeMillis() - lastAwakeTime < AWAKE_PAUSE_MS

    enum class RecognitionResult { Sleeping, Awake, None }

    interface SilentChecker {
        fun isSilent(audioData: ByteArray): Boolean
    }

    interface Detector {
        suspend fun detect(audioData: ByteArray): String
    }

    interface Listener {
        fun onAwake()
        fun onSleep()
    }

    companion object {
        private const val AWAKE_PAUSE_MS = 30_000L
    }
}
