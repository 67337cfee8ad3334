/*
 * Records a star rating. It sets the onboarding and feedback flags in settings, logs an analytics
 * event, then saves a rating entry for the signed-in user. Success and failure of the save are
 * both reported through the same resultState event, so the screen learns only that the attempt
 * ended, not how.
 */
package app.rating

import android.app.Application
import androidx.lifecycle.MutableLiveData
import app.base.BaseViewModel
import app.data.firebase.postResult
import app.data.firebase.recordException
import app.forum.RateQuestionRepository
import app.settings.SharedPrefs as AppSettings
import app.sharing.DatabaseReferences
import app.sharing.SessionRepository
import app.util.RxTransformers
import com.google.firebase.analytics.ktx.ParametersBuilder
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.evlaria.babymonitor3g.app.App
import com.evlaria.babymonitor3g.data.model.RateQuestion
import com.evlaria.babymonitor3g.data.model.LiveEvent
import io.reactivex.rxjava3.kotlin.plusAssign
import io.reactivex.rxjava3.kotlin.subscribeBy
import javax.inject.Inject

class RateUsViewModel(appContext: Application) :
    BaseViewModel(appContext) {
    @Inject
    lateinit var firebaseFeedback: RateQuestionRepository
    @Inject
    internal lateinit var firebaseRate: DatabaseReferences
    @Inject
    lateinit var shared: AppSettings
    @Inject
    lateinit var auth: SessionRepository

    init {
        App.getApp(appContext).component.inject(this)
    }

    private val appLazy by lazy {
        appOf(appContext)
    }
    val resultState = MutableLiveData<LiveEvent<Unit>>()

    private fun onRateError(t: Throwable) {
        t.recordException()
        // Errors are recorded and then reported exactly as a success is.
        resultState.postResult(Unit)
    }

    private fun onRateSuccess() {
        resultState.postResult(Unit)
    }

    fun sendRating(stars: String, questionStr: String) {
        // The flags and the analytics event come before the user check, so they stay set even when
        // no user is signed in and nothing is saved.
        shared.onboardingDone.set(true)
        shared.feedbackSent.set(true)
        logRating(stars)
        val userId = auth.currentUserId ?: return
        val rateQuestion = RateQuestion(userId = userId, question = questionStr, stars = stars)
        disposables += firebaseFeedback.saveQuestion(rateQuestion)
            .compose(RxTransformers.applyCompletable())
            .subscribeBy(onError = this::onRateError, onComplete = this::onRateSuccess)
    }

    fun logRating(stars: String) {
        val analytics = Firebase.analytics
        val bundle = ParametersBuilder()
        bundle.param("stars", stars)
        // The session parameter is the stored login attempt count, widened to Long for the
        // analytics parameter.
        bundle.param("session", shared.loginAttempts.get().toLong())
        analytics.logEvent("rate_us", bundle.bundle)
    }

    private fun appOf(application: Application) = App.getApp(application)
}
