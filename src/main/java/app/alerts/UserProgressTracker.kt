/*
 * Collects onboarding progress for analytics in a process-wide singleton. beginBoarding opens a
 * session and starts a 30-minute timer. recordNow logs each step at once and raises the session's
 * furthest step. flushProgress, called by the timer or directly, logs that furthest step once and
 * closes the session.
 */
package app.alerts

import com.google.firebase.analytics.ktx.ParametersBuilder
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.kotlin.subscribeBy
import app.util.RxTransformers
import com.evlaria.babymonitor3g.data.model.analytics.UserProgressState
import java.util.concurrent.TimeUnit

class UserProgressTracker private constructor() {

    private var lastState: UserProgressState? = null
    private var boardingFlow: Boolean = false
    private var progressTimer: Disposable = Disposable.disposed()

    /**
     * Moves only forward by enum ordinal, and only while a session is open. If lastState is null
     * nothing is stored, and a step declared before the current one is ignored.
     */
    private fun updateStateIfLater(newState: UserProgressState) {
        lastState?.also { old ->
            if (newState.ordinal > old.ordinal) {
                lastState = newState
            }
        }
    }

    private fun cancelTimer() {
        if (!progressTimer.isDisposed) {
            progressTimer.dispose()
        }
    }

    fun flushProgress() {
        cancelTimer()

        // Without an open session there is nothing to log, so a second flush in a row does
        // nothing.
        val last = lastState ?: return
        // The flag set by beginBoarding decides which of the two event names receives the step.
        if (boardingFlow) {
            Firebase.analytics
                .logEvent("user_progress_fb", ParametersBuilder().apply { param("step", last.name) }.bundle)
        } else {
            Firebase.analytics
                .logEvent("user_progress", ParametersBuilder().apply { param("step", last.name) }.bundle)
        }
        lastState = null
    }

    fun beginBoarding(fromFeedback: Boolean) {
        cancelTimer()
        lastState = UserProgressState.Boarding
        this.boardingFlow = fromFeedback
        // Any earlier timer was cancelled above, so restarting boarding resets the 30-minute
        // window. When the timer expires, the furthest step is logged.
        progressTimer = Single.timer(30L, TimeUnit.MINUTES)
            .compose(RxTransformers.singleTransformer())
            .subscribeBy { _ ->
                flushProgress()
            }
    }

    companion object {
        private var instance: UserProgressTracker? = null

        fun getInstance(): UserProgressTracker {
            if (instance == null) {
                instance = UserProgressTracker()
            }
            return instance!!
        }

        fun recordNow(newState: UserProgressState) {
            Firebase.analytics
                .logEvent("user_progress_now", ParametersBuilder().apply { param("step", newState.name) }.bundle)
            getInstance().updateStateIfLater(newState)
        }

        // The names the callers use for recordNow.
        fun track(newState: UserProgressState) = recordNow(newState)
        fun trackState(newState: UserProgressState) = recordNow(newState)
        fun advanceState(newState: UserProgressState) = recordNow(newState)
        fun trackProgress(newState: UserProgressState) = recordNow(newState)
        fun sendProgressInfo(newState: UserProgressState) = recordNow(newState)
    }
}
