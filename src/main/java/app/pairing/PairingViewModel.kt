/*
 * Builds and saves a pairing share link as soon as it is constructed, exposing the link URL and a
 * busy flag as LiveData. A new key, the session user, the messaging token and a short link are
 * zipped into one record and saved. A relay tracks busy state, delayed so quick operations never
 * show it.
 */
package app.pairing

import android.app.Application
import androidx.lifecycle.MutableLiveData
import app.base.BaseViewModel
import app.data.firebase.recordException
import app.melrevel.SharedLinkRepository
import app.settings.SharedPrefs
import app.sharing.DynamicLinkRepository
import app.sharing.SessionRepository
import app.util.RxTransformers
import com.jakewharton.rxrelay3.BehaviorRelay
import com.evlaria.babymonitor3g.app.App
import com.evlaria.babymonitor3g.data.model.pairing.SharedLink
import com.evlaria.babymonitor3g.service.CloudMessagingService
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.kotlin.plusAssign
import io.reactivex.rxjava3.kotlin.subscribeBy
import remoteconfig.RemoteConfigManager
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class PairingViewModel(app: Application) : BaseViewModel(app) {
    @Inject lateinit var firebaseShared: SharedLinkRepository
    @Inject lateinit var dynamicLink: DynamicLinkRepository
    @Inject lateinit var rxShared: SharedPrefs
    @Inject lateinit var auth: SessionRepository
    @Inject lateinit var repository: RemoteConfigManager

    val linkLiveData = MutableLiveData<String>()
    private val creatingLiveData = MutableLiveData<Boolean>()
    private val loadingSubject: BehaviorRelay<Boolean> = BehaviorRelay.create()

    init {
        App.getApp(app).component.inject(this)
        subscribe()
        // The relay replays its latest value, so the true accepted inside subscribe() still
        // reaches this later subscription.
        disposables += getBusyAndApply().compose(RxTransformers.observableTransformer())
            .subscribeBy(onNext = { creatingLiveData.value = it })
    }

    private fun logError(it: Throwable) { it.recordException() }

    /**
     * switchMap drops a pending delayed true when false arrives: if creation ends after 1 s, the
     * true due at 2 s is cancelled and only false is emitted.
     */
    private fun getBusyAndApply(): Observable<Boolean> = loadingSubject.switchMap { delayWhileCreating(it) }

    private fun delayWhileCreating(isCreating: Boolean): Observable<Boolean> {
        val delay = if (isCreating) 2L else 0L
        return Observable.just(isCreating).delay(delay, TimeUnit.SECONDS)
    }

    private fun subscribe() {
        // The key is made first so the short link and the saved record share one id.
        val shareId = firebaseShared.newKey()
        loadingSubject.accept(true)
        disposables += Single.zip(
            auth.firstState,
            CloudMessagingService.getDefaultFCM(),
            createShortLink(shareId)
        ) { userId: String, messagingToken: String, linkUrl: String ->
            buildSharedLink(shareId, userId, messagingToken, linkUrl)
        }
            .flatMapCompletable { persistLink(it) }.compose(RxTransformers.completableTransformer())
            .doAfterTerminate { loadingSubject.accept(false) }.subscribeBy(onError = { logError(it) })
    }

    private fun buildSharedLink(shareId: String, userId: String, messagingToken: String, linkUrl: String): SharedLink {
        // postValue publishes the URL before the record is saved, so it appears even if saving
        // later fails.
        linkLiveData.postValue(linkUrl)
        return SharedLink(shareId, messagingToken, rxShared.installId.get(), userId, rxShared.deviceIdOrNull)
    }

    private fun createShortLink(shareId: String) = dynamicLink.createPairingShareLink(shareId)

    private fun persistLink(sharedLink: SharedLink) = firebaseShared.saveLink(sharedLink)
}
