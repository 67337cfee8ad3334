/*
 * Lets any Throwable be reported to Crashlytics as a non-fatal exception through record().
 */
package app.recognition

import com.google.firebase.crashlytics.FirebaseCrashlytics

internal fun Throwable.record() {
    FirebaseCrashlytics.getInstance().recordException(this)
}
