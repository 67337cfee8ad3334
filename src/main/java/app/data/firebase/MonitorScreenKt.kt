package app.data.firebase

import android.content.Context
import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.distinctUntilChanged
import com.evlaria.babymonitor3g.data.model.LiveEvent
import java.util.concurrent.TimeUnit

/** Calls [onChange] only when the value differs from the last one delivered. */
fun <T> LiveData<T>.observeChanges(owner: LifecycleOwner, onChange: (T) -> Unit) =
    distinctUntilChanged().observe(owner) { onChange(it) }

/** VISIBLE for true, INVISIBLE for false, so the view keeps its space. */
fun Boolean.visibleOrInvisible(): Int = if (this) View.VISIBLE else View.INVISIBLE

/** Sends a new one-time event. */
fun MutableLiveData<LiveEvent<Unit>>.consume() {
    value = LiveEvent(Unit)
}

/** A length of time in milliseconds as hours and minutes, e.g. 5400000 gives "1:30". */
@Suppress("UNUSED_PARAMETER")
fun Long.formatDuration(context: Context?): String {
    val minutes = TimeUnit.MILLISECONDS.toMinutes(this)
    return "%d:%02d".format(minutes / 60, minutes % 60)
}
