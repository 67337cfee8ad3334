package rating

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.settings.SharedPrefs
import com.evlaria.babymonitor3g.app.App
import com.evlaria.babymonitor3g.data.model.LiveEvent
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import onboarding.OnboardingPage
import remoteconfig.RemoteConfigManager
import javax.inject.Inject

/**
 * Activity-scoped state of the onboarding pager, shared by its pages, the paywall page and the
 * pre-review dialogs: which pages to show, the next button, and the in-app review request.
 */
class RatingViewModel(application: Application) : AndroidViewModel(application) {

    @Inject
    lateinit var remoteConfig: RemoteConfigManager

    @Inject
    lateinit var rxShared: SharedPrefs

    init {
        App.getApp(application).component.inject(this)
    }

    val pages = MutableLiveData(remoteConfig.boardingPages)

    /** The next button's label; the paywall page sets it to its purchase text. */
    val nextButtonText = MutableLiveData<String>()

    /** Whether the current page lets the user go on. */
    val nextEnabled = MutableLiveData(true)

    val closeEnabled = MutableLiveData(true)

    /** Every click on next. */
    val nextPageTrigger = MutableLiveData<LiveEvent<Unit>>()

    /** A click on next while an enabled page (such as the paywall) is shown: the page handles it. */
    val nextClickEvent = MutableLiveData<LiveEvent<Unit>>()

    /** A page asks the pager to go on, as if next were clicked. */
    val nextEvent = MutableLiveData<LiveEvent<Unit>>()

    /** True while the store's review flow is shown. */
    val reviewRequests = MutableLiveData(false)

    /** The user liked the app in the pre-review: ask the store for a review. */
    val reviewEvent = MutableLiveData<LiveEvent<Unit>>()

    /** Set once the user answered a pre-review, so it is not offered again. */
    var isReviewBlocked = false
        private set

    fun reportReviewChoice(liked: Boolean) {
        if (isReviewBlocked) return
        isReviewBlocked = true
        Firebase.analytics.logEvent(if (liked) "preReview_like" else "preReview_dislike", android.os.Bundle())
        if (liked) reviewEvent.postValue(LiveEvent(Unit))
    }

    fun resetReview() {
        reviewRequests.postValue(false)
    }
}
