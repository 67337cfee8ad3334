package app.base

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.data.firebase.recordException2
import app.data.firebase.sendEvent
import io.reactivex.disposables.CompositeDisposable

abstract class BaseViewModel(application: Application) : AndroidViewModel(application) {

    val data = MutableLiveData<Event<Unit>>()
    val loading = MutableLiveData<Event<Boolean>>()
    val error = MutableLiveData<Event<Int>>()

    private val disposables: CompositeDisposable = CompositeDisposable()

    fun getDisposables() = disposables

    fun handleError(throwable: Throwable) {
        recordException2(throwable)
        // The throwable is reported, then observers get a generic error marked by 0.
        error.sendEvent(0)
    }

    override fun onCleared() {
        // Dispose any live disposables
        disposables.dispose()
        super.onCleared()
    }

}
