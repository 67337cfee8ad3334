package com.evlaria.babymonitor3g.ui.settings.children

import android.app.Application
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LiveData
import androidx.lifecycle.LiveDataReactiveStreams
import androidx.lifecycle.MutableLiveData
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.base.BaseViewModel
import app.connection.ChildTokenRepository
import app.connection.PairingRepository
import app.data.firebase.recordException2
import extensions.setValueSafe
import preferences.PreferenceStore
import app.settings.SharedPrefs
import app.sharing.ImageUploadRepository
import app.sleep.SleepRepository
import app.util.RxTransformers
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.evlaria.babymonitor3g.app.App
import com.evlaria.babymonitor3g.data.model.BroadcastNames
import com.evlaria.babymonitor3g.data.model.child_parent.Child
import io.reactivex.Completable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy
import listeners.ChildActionListener
import remoteconfig.RemoteConfigManager

class ChildrenViewModel(app: Application) : BaseViewModel(app), ChildActionListener, LifecycleObserver {
    lateinit var firebaseChild: SleepRepository
    lateinit var firebaseRoom: PairingRepository
    lateinit var firebaseParentToken: ChildTokenRepository
    lateinit var fireStorageFiles: ImageUploadRepository
    lateinit var childrenRepository: RemoteConfigManager
    private val application: Application = app
    /**
     * Lazy so that rxShared is read only after the init block has injected it.
     */
    private val selectedChildStore by lazy { createSelectedChildStore() }

    lateinit var rxShared: SharedPrefs

    lateinit var crashlytics: FirebaseCrashlytics

    val selectedChild = MutableLiveData<Child?>()

    val loading = MutableLiveData<Boolean>()
    val errors = MutableLiveData<Throwable>()

    private val refreshing = MutableLiveData<Boolean>()
    /**
     * Lazy for the same reason: firebaseChild is injected in init, after property initializers
     * run.
     */
    val children by lazy { createChildrenLiveData() }


    init {
        App.getApp(app.applicationContext)
            .component
            .inject(this)
    }

    private fun createSelectedChildStore(): PreferenceStore<String?> {
        return rxShared.deviceId
    }

    /**
     * Loading turns on at subscription and off after each emission or on error. Errors become an
     * empty list, so the LiveData never ends with an error.
     */
    private fun createChildrenLiveData(): LiveData<List<Child>> {
        val flowable = firebaseChild.observeAllChildren()
                .doOnSubscribe {
                    loading.postValue(true)
                }
                .doAfterNext {
                    loading.postValue(false)
                }
                .doOnError {
                    loading.postValue(false)
                }
                .onErrorReturnItem(listOf())
        return LiveDataReactiveStreams.fromPublisher(flowable)
    }

    //region Delete Actions

    private fun deleteChildFiles(childId: String) = fireStorageFiles.deleteFiles(childId)


    private fun deleteChildRecords(childId: String): Completable {
        val lookup = firebaseChild.findChild(childId)
        return lookup.flatMapCompletable { children ->
            deleteChildFiles(children)
        }.andThen(firebaseChild.clearChildEntries(childId))
    }

    private fun resetSelectedChild(childId: String) {
        // Only deleting the selected child clears the stored selection and sends RoomChanged.
        // Other deletions leave both alone.
        if (childId == selectedChildStore.get()) {
            crashlytics.log("Delete selected child")
            selectedChildStore.set("")
            LocalBroadcastManager.getInstance(application).sendBroadcast(BroadcastNames.RoomChanged.getIntent())
        }
    }

    private fun resetSelectedChildAction(childId: String, ignored: Disposable) = resetSelectedChild(childId)

    //endregion

    override fun onChildSelected(child: Child) {
        setValueSafe(selectedChild, child)
    }


    override fun onChildDelete(child: Child) {
        // A child without an id is ignored silently.
        val childId = child.id ?: return

        // The selection is reset at subscription, before any delete finishes. The three merged
        // completables run together, and the first error fails the whole deletion.
        val deletion = firebaseChild.deleteChildCompletely(childId).doOnSubscribe { resetSelectedChildAction(childId, it) }
                .mergeWith(deleteChildRecords(childId)).mergeWith(firebaseParentToken.deleteTokens(childId))
                .compose(RxTransformers.observeCompletable())
        deletion.subscribeBy(
                onError = { throwable: Throwable -> throwable.recordException2() },
                onComplete = {})
    }

}
