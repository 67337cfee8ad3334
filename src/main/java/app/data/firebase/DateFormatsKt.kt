package app.data.firebase

import java.text.DateFormat
import java.util.Date
import java.util.Locale

/**
 * Turns epoch milliseconds into localized date, date-time or time strings. Each call creates a new
 * DateFormat, so no formatter instance is shared between calls.
 */
fun formatDate(millis: Long): String {
    val dateFormatter = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault())
    return dateFormatter.format(Date(millis))
}

fun formatDateTime(millis: Long): String {
    // Medium date style paired with short time style.
    val dateFormatter =
        DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, Locale.getDefault())
    return dateFormatter.format(Date(millis))
}

fun formatTime(millis: Long): String {
    // Takes the default locale implicitly through the one-style overload.
    val dateFormatter = DateFormat.getTimeInstance(DateFormat.SHORT)
    return dateFormatter.format(Date(millis))
}
