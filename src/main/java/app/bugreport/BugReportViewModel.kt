/*
 * Collects image attachments and a bug report, uploads each image as soon as it is added, and
 * saves the report once the uploads are done. The uploadFiles relay is the shared state. addUpload
 * appends an entry and starts its upload, the upload callbacks mark the entry done or drop it, and
 * removeUpload cancels the upload, deletes the stored copy and drops the entry. sendBugReport
 * watches the relay and saves only when every remaining entry has a result, then clears the relay
 * and the form fields. Each upload subscription is kept in uploadJobs, keyed by entry id so it can
 * be cancelled, and also in disposables.
 */
package app.bugreport

import android.app.Application
import android.net.Uri
import androidx.lifecycle.MutableLiveData
import app.base.BaseViewModel
import app.connection.BugReportRepository
import app.data.firebase.postResult
import app.data.firebase.recordException
import logging.Logger
import app.settings.SharedPrefs as AppSettings
import app.sharing.ImageUploadRepository
import app.sharing.SessionRepository
import app.util.RxTransformers
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.jakewharton.rxrelay3.BehaviorRelay
import com.evlaria.babymonitor3g.data.model.LiveEvent
import com.evlaria.babymonitor3g.app.App
import com.evlaria.babymonitor3g.data.model.BugReport
import com.evlaria.babymonitor3g.data.model.UploadResult
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.kotlin.plusAssign
import io.reactivex.rxjava3.kotlin.subscribeBy
import java.util.Locale
import java.util.UUID
import javax.inject.Inject

class BugReportViewModel(application: Application) : BaseViewModel(application) {
    @Inject
    lateinit var firebaseBugReport: BugReportRepository
    @Inject
    lateinit var auth: SessionRepository
    @Inject
    lateinit var rxShared: AppSettings
    @Inject
    lateinit var firebaseStorageFiles: ImageUploadRepository
    var bugTitle: String? = null
    var bugDescription: String? = null
    /**
     * Posts an event when addUpload gets a uri that is already in the list; nothing else posts it.
     */
    val uploadState = MutableLiveData<LiveEvent<Unit>>()
    private val sendState = MutableLiveData<LiveEvent<Unit>>()
    /**
     * Maps each entry id to its running upload subscription so that one upload can be cancelled on
     * its own. Entries are removed by removeUpload, and the map is cleared after a report is sent.
     */
    private val uploadJobs = mutableMapOf<UUID, Disposable>()

    /**
     * Holds the current attachment list and starts empty. Every change is pushed as a new
     * emission, and sendBugReport's pipeline reacts to these emissions.
     */
    val uploadFiles: BehaviorRelay<List<UploadFile>> = BehaviorRelay.createDefault(emptyList<UploadFile>())

    init {
        App.getApp(application).component.inject(this)
    }

    // Deletes the already uploaded copy of the file from storage
    private fun deleteUploadedCopy(uploadFile: UploadFile) {
        // Nothing is deleted for a file whose upload has not returned a result yet, or whose
        // result has no storage reference.
        uploadFile.uploadResult?.let {
            if (it.storageRef != null) {
                // Delete failures are only recorded as exceptions; removeUpload drops the entry
                // from the list either way.
                disposables += firebaseStorageFiles.deleteImage(it.storageRef)
                        .compose(RxTransformers.applyCompletable())
                        .subscribeBy(onError = this::onDeleteError)
            }
        }
    }

    private fun onDeleteError(t: Throwable) {
        t.recordException()
    }

    private fun removeUploadFile(uploadFile: UploadFile) {
        val files = uploadFiles.value ?: return
        // Entries are matched by id, not by uri, so only this exact entry is dropped.
        val filtered = files.filter { it.id != uploadFile.id }
        uploadFiles.accept(filtered)
    }

    fun removeUpload(uploadFile: UploadFile) {
        // Cancelling first stops a running upload from later reporting a result for an entry that
        // is being removed.
        uploadJobs.remove(uploadFile.id)?.let {
            if (!it.isDisposed) {
                it.dispose()
            }
        }
        deleteUploadedCopy(uploadFile)
        removeUploadFile(uploadFile)
    }

    fun sendBugReport(bugText: String, description: String?) {
        // Waits until every attached file has finished uploading, then sends the report once
        val complete = uploadFiles.map { files ->
            files.map { it.uploadResult }
        }.filter { all ->
            all.all { it != null }
        }.map { resultList ->
            resultList.mapNotNull { it?.downloadUri?.toString() }
        }.take(1).flatMapCompletable {
            // With no attachments the list is empty and all() is true, so the report is saved at
            // once with no urls. Failed uploads are removed from the relay, so they don't block
            // sending. take(1) keeps this to a single save even if the relay emits again.
            firebaseBugReport.saveBugReport(buildBugReport(it, bugText, description))
        }.compose(RxTransformers.applyCompletable())

        // Save errors are only recorded; onReportSent runs only after the save completes.
        disposables += complete.subscribeBy(onError = this::onReportError, onComplete = this::onReportSent)
    }

    private fun onReportError(t: Throwable) {
        t.recordException()
    }

    /**
     * Resets the form fields and attachments so the next report starts empty. Files already
     * uploaded are left in storage.
     */
    private fun onReportSent() {
        bugTitle = null
        bugDescription = null
        uploadJobs.clear()
        uploadFiles.accept(listOf())
        Logger.log("Report sent")
    }

    private fun buildBugReport(urls: List<String>, text: String, description: String?): BugReport {
        // The language field holds the stored language code when one is set, otherwise the default
        // locale's language code.
        val languageCode = if (rxShared.languageCode.isSet()) {
            rxShared.languageCode.get()
        } else {
            Locale.getDefault().language
        }
        val userId = auth.currentUserId
        // An empty url list is sent as a null attachment field rather than an empty list.
        val uploadRef = urls.ifEmpty { null }
        // A missing user id is stored as the literal text "null".
        return BugReport(text = text, email = description, attach = uploadRef,
                roomId = rxShared.roomId.get(), userId = userId ?: "null",
                isPremium = rxShared.audioPlaying.get(), isLite = rxShared.cameraActive.get(),
                language = languageCode)
    }

    private fun updateUploadResult(uploadFile: UploadFile, it: UploadResult) {
        val list = uploadFiles.value ?: return
        val found = list.firstOrNull { it2 -> it2.id == uploadFile.id }

        // If the entry was removed in the meantime, nothing is updated, but the list is still
        // pushed again.
        if (found != null) {
            found.isProgress = false
            found.uploadResult = it
        }

        // The same list instance is pushed again after its entry was changed in place, so
        // sendBugReport's filter runs again and can see the new result.
        uploadFiles.accept(list)
    }

    fun addUpload(uri: Uri) {
        val currentUploadFiles = uploadFiles.value ?: emptyList<UploadFile>()
        // Duplicate uris are rejected so one image is not uploaded twice; the caller is told
        // through uploadState.
        if (currentUploadFiles.any { it.localUri == uri }) {
            uploadState.postResult(Unit)
            return
        }
        // A new entry starts in progress with no result, which keeps sendBugReport waiting until
        // this upload ends.
        val uploadFile = UploadFile(uri)
        uploadFiles.accept(currentUploadFiles + uploadFile)
        val job = firebaseStorageFiles.uploadBugImage(uri).compose(RxTransformers.applySingle()).subscribeBy(
                onError = { onUploadFailed(uploadFile, it) },
                onSuccess = { onUploadSucceeded(uploadFile, it) })
        uploadJobs[uploadFile.id] = job
        disposables += job
    }

    private fun onUploadFailed(uploadFile: UploadFile, t: Throwable) {
        FirebaseCrashlytics.getInstance().recordException(t)
        sendState.postResult(Unit)
        // The failed entry is removed, so a pending sendBugReport no longer waits for it.
        removeUploadFile(uploadFile)
    }

    private fun onUploadSucceeded(uploadFile: UploadFile, it: UploadResult) {
        updateUploadResult(uploadFile, it)
        Logger.log("uploaded")
    }
}
