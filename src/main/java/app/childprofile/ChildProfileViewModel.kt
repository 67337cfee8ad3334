/*
 * Edits one child profile held in childLiveData. It uploads a picked image to storage, saves the
 * child document with its image path, and deletes storage images that a newer upload or a reset
 * has replaced. uploadLocalImage first looks up the child's stored image reference once, then
 * uploads, and onImageUploaded queues the previous reference in pendingImageRefs. Queued images
 * are deleted at once if the child has been saved, and otherwise only after saveChild completes.
 * resetUpload cancels an upload and drops the new image but keeps the one loaded from storage.
 */
package app.childprofile

import android.app.Application
import android.net.Uri
import androidx.lifecycle.MutableLiveData
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.base.BaseViewModel
import app.connection.PairingRepository
import app.data.firebase.recordException
import app.data.firebase.setValueIfDifferent
import app.settings.SharedPrefs as AppSettings
import app.sharing.ImageUploadRepository
import app.sleep.SleepRepository
import com.f2prateek.rx.preferences2.Preference as MutableFlag
import app.util.RxTransformers
import app.util.withErrorHandling
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.analytics.ktx.logEvent
import com.google.firebase.ktx.Firebase
import com.evlaria.babymonitor3g.app.App
import com.evlaria.babymonitor3g.data.model.BroadcastNames
import com.evlaria.babymonitor3g.data.model.UploadResult
import com.evlaria.babymonitor3g.data.model.child_parent.Child
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.kotlin.subscribeBy
import javax.inject.Inject

class ChildProfileViewModel(application: Application) : BaseViewModel(application) {

    /**
     * Reference of the image already in storage when editing began, set by uploadImageIfNeeded;
     * resetUpload removes it from the deletion queue so it is not deleted there.
     */
    private var pendingImageRef: String? = null
    /**
     * Set once the stored image reference has been looked up, so the lookup happens only before
     * the first upload that completes it.
     */
    private var imageDone: Boolean = false
    /**
     * Once true, onImageUploaded writes each new image to the saved document straight away.
     */
    private var childSaved: Boolean = false //child document saved or not
    private var imageStorageRef: String? = null //image in firebase storage or null

    private val uploadingLiveData = MutableLiveData<Boolean>()
    @Inject lateinit var firebaseChild: SleepRepository
    @Inject lateinit var fireStorageFiles: ImageUploadRepository
    @Inject lateinit var firebaseSync: PairingRepository
    @Inject lateinit var rxShared: AppSettings

    val savedChildName = MutableLiveData<String>()
    val uploadErrorLiveData = MutableLiveData<Throwable>()

    private val pendingImageRefs = ArrayList<String>()

    val childLiveData = MutableLiveData<Child>()

    private var uploadDisposable = Disposable.disposed()

    private val appLazy = lazy {
        appOf(application)
    }
    /**
     * Lazy so rxShared is read only on first use, after init has run the injection; an eager
     * initializer would run before init and touch the uninitialized lateinit field.
     */
    private val settingsLazy = lazy {
        loadSettings()
    }

    private var hintVisible = true
    private var isCurrentChild = true
    private var imageUri: Uri? = null

    /**
     * Completes at once when imageDone is set. Otherwise, if the child has an image, it fetches
     * that image's storage path and records it as both the current and the original reference.
     * imageDone is set only on completion, so a failed lookup is tried again on the next upload.
     */
    private fun uploadImageIfNeeded(): Completable {
        return if (imageDone) {
            Completable.complete()
        } else {
            val uriString = childLiveData.value?.imageUri
            if (uriString != null)
                firebaseChild.getImagePath(getChildId()).doOnSuccess { storeImageRef(it) }.ignoreElement()
            else
                Completable.complete()
        }.doOnComplete { markImageDone() }
    }

    private fun storeImageRef(storageRef: String) {
        imageStorageRef = storageRef
        pendingImageRef = storageRef
    }

    private fun markImageDone() {
        imageDone = true
    }

    /**
     * The replaced reference is queued before imageStorageRef takes the new one. With A stored and
     * B uploaded, A is queued and imageStorageRef becomes B.
     */
    private fun onImageUploaded(result: UploadResult) {
        childLiveData.value?.let {
            queuePendingImage()
            it.imageUri = result.downloadUri.toString()
            imageStorageRef = result.storageRef

            if (childSaved) {
                //child already saved: update its image token and document
                val childId = getChildId()
                val token = imageStorageRef

                firebaseChild.saveImagePath(childId, token)
                    .mergeWith(firebaseChild.saveChild(it))
                    .withErrorHandling()

                // Deletes only when the document is already saved; otherwise onChildSaved deletes
                // the queued images after the first save.
                deletePendingImages()
            }
        }
    }

    private fun onUploadStarted() {
        uploadingLiveData.postValue(true)
    }

    private fun onUploadFinished() {
        uploadingLiveData.postValue(false)
    }

    /**
     * Deletes all queued references concurrently. The list is cleared only if every delete
     * succeeds, so after an error the references stay queued for the next call.
     */
    private fun deletePendingImages() {
        if (pendingImageRefs.isNotEmpty()) {
            Flowable.fromIterable(pendingImageRefs)
                .flatMapCompletable { fireStorageFiles.deleteImage(it) }
                .compose(RxTransformers.applyCompletable())
                .subscribeBy(
                    onError = {
                        logError(it)
                    },
                    onComplete = {
                        clearPendingImages()
                    }
                )
        }
    }


    private fun logError(it: Throwable) {
        recordException(it)
    }

    private fun clearPendingImages() {
        pendingImageRefs.clear()
    }

    /**
     * Throws when there is no child or the child has no id, and the rooms broadcast is sent before
     * the id check.
     */
    fun saveChild(childName: String) {
        childLiveData.value?.childName = childName //to be sure that child name was updated
        val child = childLiveData.value ?: throw Exception("Child is null")
        //update rooms list title
        LocalBroadcastManager.getInstance(getApplication()).sendBroadcast(BroadcastNames.RoomChanged.intent)

        //this method will set child currently selected on this device or it will clear child if prev selected child has been deleted
        val childId = child.id
        // The selected-child preference is written immediately, before the save below completes.
        if (childId != null) {
            if (isCurrentChild)
            //only selecting one child from many should be saved here
                settings.set(childId)
            else if (settings.get() == childId)
            //clear selected child if it was deleted
                settings.set("")

            // Document and image path are written in parallel. onChildSaved runs only when both
            // succeed, and errors are only recorded.
            firebaseChild.saveChild(child)
                .mergeWith(firebaseChild.saveImagePath(childId, imageStorageRef))
                .compose(RxTransformers.applyCompletable())
                .subscribeBy(
                    onError = {
                        logSaveError(it)
                    },
                    onComplete = {
                        onChildSaved(childId)
                    }
                )
        } else throw Exception("Can't save child with null id")
    }

    private fun logSaveError(it: Throwable) {
        recordException(it)
    }

    /**
     * Marks the child saved, so later uploads update the document directly, and deletes images
     * queued before the first save.
     */
    private fun onChildSaved(childId: String) {
        childLiveData.value?.childName?.let { savedChildName.setValueIfDifferent(it) }
        childSaved = true
        deletePendingImages()
    }

    private fun loadSettings() = rxShared.deviceId

    /**
     * Nothing is queued while no image reference is known.
     */
    private fun queuePendingImage() {
        val imageRef = imageStorageRef
        if (imageRef != null)
            pendingImageRefs.add(imageRef)
    }

    private fun appOf(application: Application) = App.getApp(application)

    /**
     * May throw right after createNewChild, because postValue delivers the new child later.
     */
    fun getChildId() =
        childLiveData.value?.id ?: throw Exception("Child id is null")

    val settings: MutableFlag<String> by settingsLazy

    fun createNewChild() {
        val child = Child(firebaseChild.generateId())
        childLiveData.postValue(child)
    }

    fun isCurrentChild(): Boolean {
        return isCurrentChild
    }

    fun isHintVisible(): Boolean {
        return hintVisible
    }

    fun getUploadingLiveData(): MutableLiveData<Boolean> {
        return uploadingLiveData
    }

    /**
     * Example: with original A and uploaded B, the queue becomes [A, B]. B differs from A, so the
     * image is cleared from the child, A is removed and only B is deleted. With no new upload both
     * references are equal: A is queued and removed again, and nothing is deleted.
     */
    fun resetUpload() {
        //cancel current upload
        uploadDisposable.dispose()
        //make sure that image will be deleted
        queuePendingImage()
        if (imageStorageRef != pendingImageRef) {
            //the queued image is deleted below, so nothing may point to it
            imageStorageRef = null
            childLiveData.value?.imageUri = null
        }

        // Keeps the original stored image out of the deletion queue.
        pendingImageRef?.let {
            pendingImageRefs.remove(it)
        }

        deletePendingImages()
    }

    /**
     * getChildId is evaluated while the chain is built, so a missing child throws here rather than
     * reaching onError. The stored-image lookup finishes before the upload starts, so
     * onImageUploaded can queue the right previous reference.
     */
    fun uploadLocalImage(localImageUri: Uri) {
        uploadDisposable =
            uploadImageIfNeeded().andThen(fireStorageFiles.uploadChildImage(localImageUri, getChildId()))
                .doOnSubscribe { onUploadStarted() }
                .doFinally { onUploadFinished() }
                .compose(RxTransformers.applySingle())
                .subscribeBy(
                    onError = { uploadErrorLiveData.postValue(it) },
                    onSuccess = {
                        onImageUploaded(it)
                    })
    }

    /**
     * True when this child is the one stored in the settings preference.
     */
    fun refreshCurrentChild() {
        isCurrentChild = settings.get() == childLiveData.value?.id
    }

    fun setCurrentChild(value: Boolean) {
        isCurrentChild = value
    }

    fun setHintVisible(value: Boolean) {
        hintVisible = value
    }

    fun setImageUri(uri: Uri?) {
        this.imageUri = uri
    }

    fun getImageUri(): Uri? {
        return imageUri
    }

    /**
     * Injection has to come before any use of the lateinit repositories.
     */
    init {
        App.getApp(application).component.inject(this)
        Firebase.analytics.logEvent("child_profile_opened") {}
    }
}
