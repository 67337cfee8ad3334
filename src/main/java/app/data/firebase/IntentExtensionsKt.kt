/*
 * Stores an Int notification id under NOTIFICATION_ID_EXTRA and returns the same Intent for
 * chaining.
 */
package app.data.firebase

import android.content.Intent

fun Intent.withNotificationId(notificationId: Int): Intent {
    return this.putExtra("NOTIFICATION_ID_EXTRA", notificationId)
}
