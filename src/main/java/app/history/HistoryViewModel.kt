package app.history

import android.app.Application
import androidx.lifecycle.MutableLiveData
import app.analytics.Analytics
import app.analytics.EventParams
import app.base.BaseViewModel
import app.firebase.AppContextHolder
import app.sleep.SleepRepository
import app.util.RxTransformers
import com.evlaria.babymonitor3g.app.App
import com.evlaria.babymonitor3g.data.model.child_parent.Sleep
import javax.inject.Inject

class HistoryViewModel(application: Application) : BaseViewModel(application) {
	val history = MutableLiveData<List<Sleep>>()
	val loadingState = MutableLiveData<Boolean>()

	@Inject lateinit var firebaseChild: SleepRepository

	init {
		App
			.from(application)
			.component
			.inject(this)

		// Logged once per ViewModel instance. A configuration change that keeps the ViewModel does
		// not log again.
		Analytics
			.getAnalytics(AppContextHolder)
			.logEvent("history_fragment_opened", EventParams().bundle)
	}

	/**
	 * Each call starts a new subscription. There is no repeat guard.
	 */
	fun loadHistory() {
		val single = firebaseChild
			.observeChildren()
			.m { setLoadingTrue(it) }
			.i { setLoadingFalse() }
			.C { emptyHistoryOnError(it) }
			.d(RxTransformers.applySingle())

		R6.a_2.a(disposables, R6.h_2.h(single, ::logError, ::publishHistory))
	}

	private fun setLoadingTrue(disposable: v6.c) = loadingState.postValue(true)
	private fun setLoadingFalse() = loadingState.postValue(false)
	/**
	 * Discards the error and yields an empty history list.
	 */
	private fun emptyHistoryOnError(throwable: Throwable): List<Sleep> = emptyList()
	/**
	 * Errors reaching this handler are ignored.
	 */
	private fun logError(throwable: Throwable) = Unit
	private fun publishHistory(parents: List<Sleep>) = history.postValue(parents)
}
