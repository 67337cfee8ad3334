package app.data.firebase

import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.evlaria.babymonitor3g.data.model.LiveEvent
import logging.Logger

/** Calls [onChange] with each value while [owner] is active. */
fun <T> LiveData<T>.observeData(owner: LifecycleOwner, onChange: (T) -> Unit) =
    observe(owner) { onChange(it) }

/** Posts [value] wrapped in a one-time event, from any thread. */
fun <T> MutableLiveData<LiveEvent<T>>.postResult(value: T) = postValue(LiveEvent(value))

/** VISIBLE for true, GONE for false. */
fun Boolean.toVisibility(): Int = if (this) View.VISIBLE else View.GONE

fun logError(error: Throwable) = Logger.logException(error)

/** Sets [newValue] unless it equals the current value; main thread only. */
fun <T> MutableLiveData<T>.setValueIfDifferent(newValue: T) {
    if (value != newValue) value = newValue
}
