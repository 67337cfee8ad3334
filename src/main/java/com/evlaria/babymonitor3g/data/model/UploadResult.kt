/*
 * Pairs the download Uri of an uploaded file with its storage reference string.
 */
package com.evlaria.babymonitor3g.data.model

import android.net.Uri

data class UploadResult(
    val downloadUri: Uri,
    val storageRef: String
)
