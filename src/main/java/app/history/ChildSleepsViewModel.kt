/*
 * Loads the sleep list for one child from SleepRepository once per view model and exposes it
 * through LiveData. loadSleeps builds a Single that sets loadingState to true on subscribe and
 * back to false on success or error. It then routes the list to sleeps and any failure to
 * recordException. The subscription is added to disposables next to the view model's other work.
 */
package app.history

import android.app.Application
import androidx.lifecycle.MutableLiveData
import app.base.BaseViewModel
import app.data.firebase.recordException
import app.sleep.SleepRepository
import app.util.RxTransformers
import com.evlaria.babymonitor3g.app.App
import com.evlaria.babymonitor3g.data.model.child_parent.Sleep
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.kotlin.plusAssign
import io.reactivex.rxjava3.kotlin.subscribeBy
import javax.inject.Inject

class ChildSleepsViewModel(appContext:  Application)
    : BaseViewModel(appContext)
{
    val sleeps: MutableLiveData<List<Sleep>> = MutableLiveData()
    val loadingState: MutableLiveData<Boolean> = MutableLiveData()

    @Inject lateinit var firebaseChild: SleepRepository

    /**
     * Set on the first loadSleeps call and never reset, so later calls, even with another childId,
     * return without loading.
     */
    private var started = false

    init {
        App
            .getApp(appContext)
            .component
            .inject(this)
    }

    fun loadSleeps(childId: String) {
        if (started) return
        started = true

        val single = firebaseChild
            .getSleeps(childId)
            .doOnSubscribe { setLoadingTrue(it) }
            .doOnSuccess { setLoadingFalse(it) }
            .doOnError { loadingState.postValue(false) }
            .compose(RxTransformers.singleToPublisherTransformer())

        disposables += single.subscribeBy(::logError, ::publishSleeps)
    }

    private fun setLoadingTrue(disposable: Disposable) = loadingState.postValue(true)
    private fun setLoadingFalse(parents: List<Sleep>) = loadingState.postValue(false)
    private fun logError(throwable: Throwable) = recordException(throwable)
    private fun publishSleeps(parents: List<Sleep>) = sleeps.postValue(parents)
}
