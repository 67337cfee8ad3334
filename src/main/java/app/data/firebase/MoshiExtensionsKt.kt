/*
 * Parses JSON with a Moshi adapter. Any exception is recorded and turned into null, and null also
 * comes back when the adapter itself yields null.
 */
package app.data.firebase

import com.squareup.moshi.JsonAdapter

fun <T : Any> JsonAdapter<T>.fromJsonOrNull(string: String): T? {
    return try {
        fromJson(string)
    } catch (e: Exception) {
        e.recordException()
        null
    }
}

fun <T : Any> JsonAdapter<T>.fromJsonValueOrNull(jsonValue: Any?): T? {
    return try {
        fromJsonValue(jsonValue)
    } catch (e: Exception) {
        e.recordException()
        null
    }
}
