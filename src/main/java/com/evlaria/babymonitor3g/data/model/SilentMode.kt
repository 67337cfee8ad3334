/*
 * Lists the silent modes, each with a label resource, an optional AudioManager ringer mode and a
 * permission request code (0 for DISABLED). get turns a stored name back into a mode; it returns
 * null for null or unknown names and reports the unknown ones.
 */
package com.evlaria.babymonitor3g.data.model

import android.media.AudioManager
import androidx.annotation.StringRes
import com.evlaria.babymonitor3g.R
import app.data.firebase.recordException as reportException

enum class SilentMode(@StringRes val stringRes: Int, val ringerMode: Int? = null, val permissionRequest: Int = 0) {
    DISABLED(R.string.mode_disabled),
    NO_SOUNDS(R.string.mode_no_sounds, ringerMode = AudioManager.RINGER_MODE_VIBRATE, 150),
    ALL(R.string.mode_all, ringerMode = AudioManager.RINGER_MODE_SILENT, 151);

    companion object {
        fun get(state: String?) =
            state?.let {
                try {
                    valueOf(state)
                } catch (e: Exception) { 
                    reportException(Exception("Wrong Silent Mode value = $state"))
                    null
                }
            }
    }
}
