/*
 * Exposes the children list to the settings screen and carries out child selection and deletion.
 * children is a LiveData built from the repository's child stream, with childrenLoading tracking
 * the load state and errors turned into an empty list. Selecting a child only posts an event to
 * selectedChild. Deleting a child merges three removals: child data, child records with the stored
 * image, and tokens. Before any of them finishes, it clears the stored selection if it pointed at
 * that child.
 */
package com.evlaria.babymonitor3g.ui.settings.children

import android.app.Application
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LiveData
import androidx.lifecycle.toLiveData
import androidx.lifecycle.MutableLiveData
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.base.BaseViewModel
import app.connection.ChildTokenRepository
import app.connection.PairingRepository
import app.data.firebase.postResult
import app.data.firebase.recordException
import app.settings.SharedPrefs
import com.evlaria.babymonitor3g.data.model.LiveEvent
import com.f2prateek.rx.preferences2.Preference
import javax.inject.Inject
import app.sharing.ImageUploadRepository
import app.sleep.SleepRepository
import app.util.RxTransformers
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.evlaria.babymonitor3g.app.App
import com.evlaria.babymonitor3g.data.model.BroadcastNames
import com.evlaria.babymonitor3g.data.model.child_parent.Child
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.kotlin.subscribeBy
import app.listener.ChildActionListener
import remoteconfig.RemoteConfigManager

class ChildrenViewModel(app: Application) : BaseViewModel(app), ChildActionListener, LifecycleObserver {
    @Inject lateinit var firebaseChild: SleepRepository
    @Inject lateinit var firebaseRoom: PairingRepository
    @Inject lateinit var firebaseParentToken: ChildTokenRepository
    @Inject lateinit var fireStorageFiles: ImageUploadRepository
    @Inject lateinit var childrenRepository: RemoteConfigManager
    private val application: Application = app
    /**
     * Lazy so that rxShared is read only after init has injected it; an eager initializer would
     * run before init and touch an unset lateinit.
     */
    private val selectedChildStore by lazy { createSelectedChildStore() }

    @Inject lateinit var rxShared: SharedPrefs

    @Inject lateinit var crashlytics: FirebaseCrashlytics

    val selectedChild = MutableLiveData<LiveEvent<Child>>()

    val childrenLoading = MutableLiveData<Boolean>()
    val errors = MutableLiveData<LiveEvent<Boolean>>()

    private val refreshing = MutableLiveData<Boolean>()
    /**
     * Lazy for the same reason: firebaseChild is set by the injection in init, which runs after
     * the property initializers.
     */
    val children by lazy { createChildrenLiveData() }


    init {
        App.getApp(app.applicationContext)
            .component
            .inject(this)
    }

    /**
     * The selection is kept in the deviceId preference, and resetSelectedChild compares that
     * stored value with child ids.
     */
    private fun createSelectedChildStore(): Preference<String> {
        return rxShared.deviceId
    }

    /**
     * Loading goes true on subscribe and false after each list or on error. The error is replaced
     * by an empty list, so observers see [] instead of a stream that ended with an error.
     * postValue is used because these callbacks may run off the main thread.
     */
    private fun createChildrenLiveData(): LiveData<List<Child>> {
        val flowable = firebaseChild.observeChildren()
                .doOnSubscribe {
                    childrenLoading.postValue(true)
                }
                .doAfterNext {
                    childrenLoading.postValue(false)
                }
                .doOnError {
                    childrenLoading.postValue(false)
                }
                .onErrorReturnItem(listOf())
        return flowable.toLiveData()
    }

    //region Delete Actions

    private fun deleteChildFiles(imagePath: String) = fireStorageFiles.deleteImage(imagePath)


    /**
     * andThen subscribes deleteChild only after the image deletion completes, so a failed file
     * delete leaves the child record in place.
     */
    private fun deleteChildRecords(childId: String): Completable {
        val lookup = firebaseChild.getImagePath(childId)
        return lookup.flatMapCompletable { imagePath ->
            deleteChildFiles(imagePath)
        }.andThen(firebaseChild.deleteChild(childId))
    }

    /**
     * Acts only when the deleted child is the stored selection; it then stores "" and broadcasts
     * RoomChanged so listeners can react to the lost selection.
     */
    private fun resetSelectedChild(childId: String) {
        if (childId == selectedChildStore.get()) {
            crashlytics.log("Delete selected child")
            selectedChildStore.set("")
            LocalBroadcastManager.getInstance(application).sendBroadcast(BroadcastNames.RoomChanged.getIntent())
        }
    }

    /**
     * Matches the doOnSubscribe consumer signature; the Disposable is not used.
     */
    private fun resetSelectedChildAction(childId: String, ignored: Disposable) = resetSelectedChild(childId)

    //endregion

    override fun onChildSelected(child: Child) {
        selectedChild.postResult(child)
    }


    override fun onChildDelete(child: Child) {
        // A child without an id is skipped with no deletion and no error.
        val childId = child.id ?: return

        // mergeWith runs all three completables at once. The merged Completable completes when all
        // three complete and fails on the first error. The selection reset runs at subscription
        // time, before any removal has finished.
        val deletion = firebaseChild.deleteChildCompletely(childId).doOnSubscribe { resetSelectedChildAction(childId, it) }
                .mergeWith(deleteChildRecords(childId)).mergeWith(firebaseParentToken.deleteTokens(childId))
                .compose(RxTransformers.observeCompletable())
        deletion.subscribeBy(
                onError = { throwable: Throwable -> throwable.recordException() },
                onComplete = {})
    }

}
