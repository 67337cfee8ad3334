/*
 * Holds one attachment's local uri, a random id that tells entries apart, and its changing upload
 * progress and result.
 */
package app.bugreport

import android.net.Uri
import com.evlaria.babymonitor3g.data.model.UploadResult
import java.util.UUID

data class UploadFile(val localUri: Uri,
                      val id: UUID = UUID.randomUUID(),
                      var isProgress: Boolean = true,
                      var uploadResult: UploadResult? = null)
