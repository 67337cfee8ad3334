/*
 * Loads the events of one sleep for a given child from SleepRepository and exposes them through
 * sleeps and loadingState. loadSleepEvents sets loading to true on subscribe and to false on
 * success or error, posts the event list to sleeps, and passes failures to recordException.
 * Subscriptions live in disposables, which onCleared clears before the base class clean-up.
 */
package app.history

import android.app.Application
import androidx.lifecycle.MutableLiveData
import app.base.BaseViewModel
import app.data.firebase.recordException
import app.sleep.SleepRepository
import app.util.RxTransformers
import com.evlaria.babymonitor3g.app.App
import com.evlaria.babymonitor3g.data.model.child_parent.SleepEvent
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.kotlin.plusAssign
import io.reactivex.rxjava3.kotlin.subscribeBy
import javax.inject.Inject
import remoteconfig.RemoteConfigManager

class SleepDetailViewModel(appContext:  Application)
    : BaseViewModel(appContext)
{
    val sleeps: MutableLiveData<List<SleepEvent>> = MutableLiveData()
    val loadingState: MutableLiveData<Boolean> = MutableLiveData()

    @Inject
    lateinit var remoteConfig: RemoteConfigManager

    @Inject
    lateinit var firebaseChild: SleepRepository

    init {
        App
            .getApp(appContext)
            .component
            .inject(this)
    }

    /**
     * Disposing here stops pending loads from posting after the view model is gone.
     */
    override fun onCleared() {
        disposables.clear()
        super.onCleared()
    }

    /**
     * Each call starts another load with no guard, so after several calls sleeps holds whichever
     * result was posted last.
     */
    fun loadSleepEvents(childId: String, sleepId: String) {
        val single = firebaseChild
            .getSleepEvents(childId, sleepId)
            .doOnSubscribe { setLoadingTrue(it) }
            .doOnSuccess { setLoadingFalse(it) }
            .doOnError { loadingState.postValue(false) }
            .compose(RxTransformers.singleToPublisherTransformer())

        disposables += single.subscribeBy(::logError, ::publishSleeps)
    }

    private fun setLoadingTrue(disposable: Disposable) = loadingState.postValue(true)
    private fun setLoadingFalse(parents: List<SleepEvent>) = loadingState.postValue(false)
    private fun logError(throwable: Throwable) = recordException(throwable)
    private fun publishSleeps(parents: List<SleepEvent>) = sleeps.postValue(parents)
}
