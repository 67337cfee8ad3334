/*
 * Loads the list of children from SleepRepository and publishes it to history, and logs an
 * analytics event when the view model is created. Unlike the sleep view models, errors never reach
 * the subscriber: onErrorReturn turns them into an empty list, so the screen sees an empty history
 * instead.
 */
package app.history

import android.app.Application
import androidx.lifecycle.MutableLiveData
import app.analytics.EventParams
import app.base.BaseViewModel
import app.sleep.SleepRepository
import app.util.RxTransformers
import com.evlaria.babymonitor3g.app.App
import com.evlaria.babymonitor3g.data.model.child_parent.Child
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.kotlin.plusAssign
import io.reactivex.rxjava3.kotlin.subscribeBy
import javax.inject.Inject

class HistoryViewModel(application: Application) : BaseViewModel(application) {
	val history = MutableLiveData<List<Child>>()
	val loadingState = MutableLiveData<Boolean>()

	@Inject lateinit var firebaseChild: SleepRepository

	init {
		App
			.getApp(application)
			.component
			.inject(this)

		Firebase.analytics
			.logEvent("history_fragment_opened", EventParams().bundle)
	}

	/**
	 * Has no guard against repeat calls, so each call starts another load. doFinally resets
	 * loadingState to false after success, error or disposal.
	 */
	fun loadHistory() {
		val single = firebaseChild
			.getChildren()
			.doOnSubscribe { setLoadingTrue(it) }
			.doFinally { setLoadingFalse() }
			.onErrorReturn { emptyHistoryOnError(it) }
			.compose(RxTransformers.singleToPublisherTransformer())

		disposables += single.subscribeBy(::logError, ::publishHistory)
	}

	private fun setLoadingTrue(disposable: Disposable) = loadingState.postValue(true)
	private fun setLoadingFalse() = loadingState.postValue(false)
	private fun emptyHistoryOnError(throwable: Throwable): List<Child> = emptyList()
	private fun logError(throwable: Throwable) = Unit
	private fun publishHistory(parents: List<Child>) = history.postValue(parents)
}
