/*
 * Wraps an Android Bundle so analytics event parameters can be added by key.
 */
package app.analytics

import android.os.Bundle

class EventParams {
    val bundle = Bundle()
    fun putLong(key: String, value: Long) { bundle.putLong(key, value) }
    fun putString(key: String, value: String) { bundle.putString(key, value) }
}
