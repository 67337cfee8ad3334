package app.alerts

import R6.l
import app.util.RxTransformers
import com.evlaria.babymonitor3g.data.model.analytics.UserProgressState
import java.util.concurrent.TimeUnit

/**
 * Keeps the furthest progress state reached since beginBoarding and logs it once on flush. Shared
 * through getInstance.
 */
class UserProgressTracker private constructor() {

    private var lastState: UserProgressState? = null
    private var boardingFlow: Boolean = false
    private var progressTimer: v6.c = v6.d.a()

    /**
     * Only moves forward in enum order. Does nothing while lastState is null, so states before
     * beginBoarding or after a flush are dropped.
     */
    private fun updateStateIfLater(newState: UserProgressState) {
        lastState?.also { old ->
            if (newState.ordinal > old.ordinal) {
                lastState = newState
            }
        }
    }

    private fun cancelTimer() {
        if (!progressTimer.b()) {
            progressTimer.dispose()
        }
    }

    /**
     * Clearing lastState makes a second call return early. The event name depends on whether
     * boarding came from feedback.
     */
    fun flushProgress() {
        cancelTimer()

        val last = lastState ?: return
        if (boardingFlow) {
            Q2.a_2.a(X3.a_2.a)
                .logEvent("user_progress_fb", Q2.b_2().apply { c("step", last.name) }.a())
        } else {
            Q2.a_2.a(X3.a_2.a)
                .logEvent("user_progress", Q2.b_2().apply { c("step", last.name) }.a())
        }
        lastState = null
    }

    fun beginBoarding(fromFeedback: Boolean) {
        lastState = UserProgressState.Boarding
        this.boardingFlow = fromFeedback
        progressTimer = r6.A_2.L(30L, TimeUnit.MINUTES)
            .d(RxTransformers.singleTransformer())
            .l { _ ->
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

        /**
         * Logs immediately whether or not tracking is active, then also advances the tracked
         * state.
         */
        fun recordNow(newState: UserProgressState) {
            Q2.a_2.a(X3.a_2.a)
                .logEvent("user_progress_now", Q2.b_2().apply { c("step", newState.name) }.a())
            getInstance().updateStateIfLater(newState)
        }
    }
}
