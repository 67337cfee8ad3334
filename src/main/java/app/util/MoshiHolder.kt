/*
 * Keeps one shared Moshi instance, built with no custom adapters.
 */
package app.util

import com.squareup.moshi.Moshi

object MoshiHolder {
    val moshi: Moshi = Moshi.Builder().build()
}
