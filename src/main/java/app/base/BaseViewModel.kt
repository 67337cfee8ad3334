/*
 * Base AndroidViewModel that reports to the UI through one-shot LiveEvent holders and ties RxJava
 * subscriptions to the ViewModel's lifetime.
 */
package app.base

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.data.firebase.postResult
import app.data.firebase.recordException
import com.evlaria.babymonitor3g.data.model.LiveEvent
import io.reactivex.rxjava3.disposables.CompositeDisposable

abstract class BaseViewModel(application: Application) : AndroidViewModel(application) {

    /** A string resource to toast. */
    val data = MutableLiveData<LiveEvent<Int>>()
    /** A message to show in a snackbar. */
    val loading = MutableLiveData<LiveEvent<String>>()
    /**
     * handleError posts 0 here, so an observer learns that an error happened, not which one.
     */
    val error = MutableLiveData<LiveEvent<Int>>()

    /**
     * Subclasses add subscriptions here; once onCleared disposes it, anything added later is
     * disposed at once.
     */
    val disposables: CompositeDisposable = CompositeDisposable()

    fun handleError(throwable: Throwable) {
        throwable.recordException()
        error.postResult(0)
    }

    override fun onCleared() {
        // Dispose any live disposables
        disposables.dispose()
        super.onCleared()
    }

}
