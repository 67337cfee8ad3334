package app.sharing

import android.net.Uri
import app.settings.SharedPrefs as AppSettings
import app.util.toFlowableBuffered
import com.google.firebase.storage.FirebaseStorage
import com.google.firebase.storage.StorageReference
import com.google.firebase.storage.UploadTask
import com.evlaria.babymonitor3g.data.exceptions.NoRoomException
import com.evlaria.babymonitor3g.data.model.UploadResult
import java.util.UUID
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleEmitter

/**
 * Firebase images repository. Uses Firebase storage internally.
 * Uses [AppSettings.roomId] for getting current room id.
 */
class ImageUploadRepository(
    private val firebaseStorage: FirebaseStorage,
    private val rxShared: AppSettings
) {

    companion object

    /**
     * Returns bug image reference. Path is always same.
     */
    private val bugImageRef: StorageReference
        get() = firebaseStorage.getReference("bug_image/")

    /**
     * Uploads image to the server. Similar to [uploadChildImage].
     */
    fun uploadBugImage(imageUri: Uri): Single<UploadResult> {
        // All bug images share the bug_image/ folder; the random name keeps uploads from
        // overwriting each other.
        return uploadFile(bugImageRef, refName = newImageId(), uri = imageUri)
    }

    /**
     * Upload image to the server. Uses [AppSettings.roomId] for getting room id.
     * If there is no room id in preferences, an error will be thrown (if sync isn't set up on device).
     *
     * [childId] is the id of the child the image is assigned to.
     */
    fun uploadChildImage(
        imageUri: Uri,
        childId: String
    ): Single<UploadResult> {
        // The room check runs before any upload, so an empty roomId fails with NoRoomException and
        // no file is sent.
        return prepareUpload(childId)
            .flatMap { uploadImage(imageUri, it) }
    }

    /**
     * Deletes image at given [String] path.
     *
     * @param[imageUrl] - [String] of path to image to be deleted.
     * If it's null, it will be ignored.
     */
    fun deleteImage(imageUrl: String?): Completable = Completable.create { emitter ->
        if (imageUrl != null) {
            firebaseStorage
                .getReference(imageUrl)
                .delete()
                .addOnSuccessListener { emitter.onComplete() }
                .addOnFailureListener(emitter::onError)
            // Without this return, the onComplete below would also fire.
            return@create
        }

        emitter.onComplete()
    }

    private fun uploadImage(
        imageUri: Uri,
        reference: StorageReference
    ) = uploadFile(
        ref = reference,
        refName = newImageId(),
        uri = imageUri
    )

    /**
     * Gets the reference to uploaded image.
     */
    private fun imageRef(
        childId: String,
        roomId: String
    ): StorageReference = firebaseStorage.getReference("child_images//" +
            "$roomId/$childId")

    /**
     * Uploads file and returns uploaded file [Uri].
     * [ref] is the storage reference where image will be uploaded.
     * [refName] is the name of created files
     */
    private fun uploadFile(
        ref: StorageReference,
        refName: String,
        uri: Uri
    ): Single<UploadResult> = Single.create { emitter ->
        val imageRef = ref.child(refName)
        val uploadTask = imageRef.putFile(uri)
        // The download URL is requested from imageRef once the upload task completes.
        val urlTask = uploadTask.continueWithTask {
            imageRef.downloadUrl
        }

        urlTask
                .addOnSuccessListener { emitUploadResult(imageRef, emitter, it) }
                .addOnFailureListener { e -> emitUploadError(emitter, e) }
        // The callback cancels uploadTask itself; urlTask only follows it.
        emitter.setCancellable { cancelUpload(uploadTask) }
    }

    private fun emitUploadResult(
        ref: StorageReference,
        emitter: SingleEmitter<UploadResult>,
        uri: Uri
    ) {
        val path = ref.path
        val result = UploadResult(
                uri,
                path)
        emitter.onSuccess(result)
    }

    private fun emitUploadError(
        emitter: SingleEmitter<UploadResult>,
        e: Exception
    ) {
        if (!emitter.isDisposed) {
            emitter.onError(
                    e.fillInStackTrace()
            )
        }
    }

    private fun cancelUpload(uploadTask: UploadTask) {
        uploadTask.cancel()
    }

    private fun roomPref() = rxShared.roomId

    /**
     * A random UUID gives each upload its own file name within the folder.
     */
    private fun newImageId(): String = UUID.randomUUID()
            .toString()

    private fun prepareUpload(childId: String): Single<StorageReference> {
        return roomPref().toFlowableBuffered()
            .doOnNext(::requireRoomId)
            .map { imageRef(childId, it) }
            .firstOrError()
    }

    /**
     * Throwing here turns an empty room id into an error instead of a storage path built around an
     * empty room segment.
     */
    private fun requireRoomId(roomId: String) {
        if (roomId.isEmpty()) {
            throw NoRoomException()
        }
    }

}
