/*
 * Supplies the data and purchase calls for a screen with three subscription buttons.
 * loadTripleButtons takes the first product list from the subscription controller, turns it into a
 * Triple of button data and posts it to buttonsLive, or reports an error through errorSignal when
 * that fails. offsetTimeLive exposes the server time offset as LiveData. All injected fields are
 * filled in init, so they are set before any method or lazy property runs.
 */
package com.evlaria.babymonitor3g.ui.settings.subscription

import android.app.Activity
import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.toLiveData
import androidx.lifecycle.MutableLiveData
import app.base.BaseViewModel
import app.service.SubscriptionViewModel
import com.android.billingclient.api.ProductDetails
import com.evlaria.babymonitor3g.app.App
import com.evlaria.babymonitor3g.data.model.subscription.ButtonSubscribeData
import io.reactivex.rxjava3.kotlin.plusAssign
import io.reactivex.rxjava3.kotlin.subscribeBy
import logging.Logger
import app.settings.SharedPrefs as AppSettings
import remoteconfig.RemoteConfigManager
import app.connection.ServerTimeOffsetSource
import app.sharing.SessionRepository
import app.data.firebase.ViewUtils
import app.data.firebase.recordException
import app.data.firebase.postResult
import com.evlaria.babymonitor3g.data.model.LiveEvent
import javax.inject.Inject

class TripleButtonsViewModel(appContext: Application) : BaseViewModel(appContext) {
    @Inject lateinit var subscriptionsController: SubscriptionViewModel
    @Inject lateinit var rxShared: AppSettings
    @Inject lateinit var remoteConfig: RemoteConfigManager
    @Inject lateinit var analytics: SessionRepository
    @Inject lateinit var firebaseTime: ServerTimeOffsetSource

    val buttonsLive = MutableLiveData<Triple<ButtonSubscribeData, ButtonSubscribeData, ButtonSubscribeData>>()
    /**
     * Carries one-shot error events, posted when the button data cannot be built.
     */
    val errorSignal = MutableLiveData<LiveEvent<Unit>>()

    private val remoteValue by lazy {
        remoteConfig.offersReduceIntervalMs
    }

    /**
     * Built on first access; errors are recorded and replaced by a 0 offset, so observers get a
     * value instead of an error.
     */
    val offsetTimeLive: LiveData<Long> by lazy {
        (
                firebaseTime.observeOffset()
                        .doOnNext {
                            Logger.debug("Time offset = $it")
                        }
                        .doOnError {
                            it.recordException("ParentVM offsetTimeLive")
                        }
                        .onErrorReturn { 0L }
        ).toLiveData()
    }

    init {
        App.getApp(appContext).component.inject(this)
    }

    fun loadTripleButtons() {
        disposables +=
                subscriptionsController.skuDetails.firstOrError().subscribeBy {
                    val data = ButtonSubscribeData.getTripleButtonsData(it, remoteConfig)
                    if (data != null) {
                        buttonsLive.postValue(data)
                        startRefresh()
                    } else {
                        recordException(Exception("Can't get Triple Buttons data"))
                        errorSignal.postResult(Unit)
                    }
                }
    }

    fun startRefresh() {
        ViewUtils.increment(rxShared.lastSeenTimestamp, 1)
    }

    fun launchPurchase(activity: Activity, skuDetails: ProductDetails) {
        subscriptionsController.launchBillingFlow(activity, skuDetails)
    }

    /**
     * True when any one of three flags is set: the stored cameraActive preference or either remote
     * config flag.
     */
    fun hasPremiumAccess(): Boolean {
        return rxShared.cameraActive.get() || remoteConfig.isLiteVersionOn || remoteConfig.isShowXInSubscriptions
    }
}
