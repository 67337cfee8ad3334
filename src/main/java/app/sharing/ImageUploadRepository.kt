package app.sharing

import android.net.Uri
import app.settings.AppSettings
import app.util.toFlowableBuffered
import com.google.firebase.storage.D_2
import com.google.firebase.storage.d
import com.google.firebase.storage.h_2
import com.evlaria.babymonitor3g.data.exceptions.NoRoomException
import com.evlaria.babymonitor3g.data.model.UploadResult
import java.util.UUID
import r6.A_2
import r6.B_2
import r6.b_2

/**
 * Firebase images repository. Uses Firebase storage internally.
 * Uses [AppSettings.roomId] for getting current room id.
 */
class ImageUploadRepository(
    private val firebaseStorage: d,
    private val rxShared: AppSettings
) {

    companion object

    /**
     * Returns bug image reference. Path is always same.
     */
    private val bugImageRef: h_2
        get() = firebaseStorage.o("bug_image/")

    /**
     * Uploads image to the server. Similar to [uploadChildImage].
     */
    fun uploadBugImage(imageUri: Uri): A_2<UploadResult> {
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
    ): A_2<UploadResult> {
        // The room check runs before any upload, so an empty roomId fails with NoRoomException and
        // no file is sent.
        return prepareUpload(childId)
            .r { uploadImage(imageUri, it) }
    }

    /**
     * Deletes image at given [String] path.
     *
     * @param[imageUrl] - [String] of path to image to be deleted.
     * If it's null, it will be ignored.
     */
    fun deleteImage(imageUrl: String?): b_2 = b_2.i { emitter ->
        if (imageUrl != null) {
            firebaseStorage
                .o(imageUrl)
                .n()
                .addOnSuccessListener { emitter.onComplete() }
                .addOnFailureListener(emitter::onError)
            // Without this return, the onComplete below would also fire.
            return@i
        }

        emitter.onComplete()
    }

    private fun uploadImage(
        imageUri: Uri,
        reference: h_2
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
    ): h_2 = firebaseStorage.o("child_images//" +
            "$roomId/$childId")

    /**
     * Uploads file and returns uploaded file [Uri].
     * [ref] is the storage reference where image will be uploaded.
     * [refName] is the name of created files
     */
    private fun uploadFile(
        ref: h_2,
        refName: String,
        uri: Uri
    ): A_2<UploadResult> = A_2.e { emitter ->
        val imageRef = ref.b(refName)
        val uploadTask = imageRef.H(uri)
        // The download URL is requested from imageRef once the upload task completes.
        val urlTask = uploadTask.continueWithTask {
            imageRef.r()
        }

        urlTask
                .addOnSuccessListener { emitUploadResult(imageRef, emitter, it) }
                .addOnFailureListener { e -> emitUploadError(emitter, e) }
        // The callback cancels uploadTask itself; urlTask only follows it.
        emitter.a { cancelUpload(uploadTask) }
    }

    private fun emitUploadResult(
        ref: h_2,
        emitter: B_2<UploadResult>,
        uri: Uri
    ) {
        val path = ref.D()
        val result = UploadResult(
                uri,
                path)
        emitter.onSuccess(result)
    }

    private fun emitUploadError(
        emitter: B_2<UploadResult>,
        e: Exception
    ) {
        if (!emitter.b()) {
            emitter.onError(
                    e.fillInStackTrace()
            )
        }
    }

    private fun cancelUpload(uploadTask: D_2) {
        uploadTask.u()
    }

    private fun roomPref() = rxShared.roomId

    /**
     * A random UUID gives each upload its own file name within the folder.
     */
    private fun newImageId(): String = UUID.randomUUID()
            .toString()

    private fun prepareUpload(childId: String): A_2<h_2> {
        return toFlowableBuffered(roomPref())
            .A(::requireRoomId)
            .a0 { imageRef(childId, it) }
            .H()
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
