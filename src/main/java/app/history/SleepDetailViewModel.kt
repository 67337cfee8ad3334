package app.history

import android.app.Application
import androidx.lifecycle.MutableLiveData
import app.base.BaseViewModel
import app.data.firebase.recordException
import app.sleep.SleepRepository
import app.util.RxTransformers
import com.evlaria.babymonitor3g.app.App
import com.evlaria.babymonitor3g.data.model.child_parent.Sleep
import javax.inject.Inject
import remoteconfig.RemoteConfigManager

class SleepDetailViewModel(appContext:  Application)
    : BaseViewModel(appContext)
{
    val sleeps: MutableLiveData<List<Sleep>> = MutableLiveData()
    val loadingState: MutableLiveData<Boolean> = MutableLiveData()

    @Inject
    lateinit var remoteConfig: RemoteConfigManager

    @Inject
    lateinit var firebaseChild: SleepRepository

    /**
     * Injection runs in init so remoteConfig and firebaseChild are set before any method uses
     * them.
     */
    init {
        App
            .from(appContext)
            .component
            .inject(this)
    }

    override fun onCleared() {
        disposables.e()
        super.onCleared()
    }

    /**
     * There is no started guard here, so each call starts another subscription.
     */
    fun deleteSleep(childId: String, sleepId: String) {
        val single = firebaseChild
            .observeSleepEvent(childId, sleepId)
            .m { setLoadingTrue(it) }
            .n { setLoadingFalse(it) }
            .d(RxTransformers.applySingle())

        R6.a_2.a(disposables, R6.h_2.h(single, ::logError, ::publishSleeps))
    }

    /**
     * postValue can be called from any thread. Only the latest value posted before dispatch is
     * delivered.
     */
    private fun setLoadingTrue(disposable: v6.c) = loadingState.postValue(true)
    private fun setLoadingFalse(parents: List<Sleep>) = loadingState.postValue(false)
    private fun logError(throwable: Throwable) = recordException(throwable)
    private fun publishSleeps(parents: List<Sleep>) = sleeps.postValue(parents)
}
