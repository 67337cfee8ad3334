package app.data.firebase

import android.content.Context
import android.os.BatteryManager
import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.distinctUntilChanged
import com.evlaria.babymonitor3g.data.model.LiveEvent
import com.evlaria.babymonitor3g.data.model.child_parent.ChildBattery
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

/** A BatteryManager.BATTERY_STATUS_* value as the status the child reports. */
fun toBatteryStatus(status: Int): ChildBattery.Status = when (status) {
    BatteryManager.BATTERY_STATUS_CHARGING -> ChildBattery.Status.CHARGING
    BatteryManager.BATTERY_STATUS_DISCHARGING -> ChildBattery.Status.DISCHARGING
    BatteryManager.BATTERY_STATUS_FULL -> ChildBattery.Status.FULL
    BatteryManager.BATTERY_STATUS_NOT_CHARGING -> ChildBattery.Status.NOT_CHARGING
    else -> ChildBattery.Status.UNKNOWN
}
