package app.data.firebase

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.evlaria.babymonitor3g.data.model.LiveEvent

object LiveDataUtils {
    /** Posts a one-time true event so that observers of a "something happened" signal run, from any thread. */
    fun trigger(liveData: MutableLiveData<LiveEvent<Boolean>>) = liveData.postValue(LiveEvent(true))

    /** Sends the value as a one-shot event. */
    fun <T> emit(liveData: MutableLiveData<LiveEvent<T>>, value: T) {
        liveData.value = LiveEvent(value)
    }

    fun emit(liveData: MutableLiveData<LiveEvent<Unit>>) = emit(liveData, Unit)

    fun <T> observe(liveData: LiveData<T>, owner: LifecycleOwner, observer: (T & Any) -> Unit) =
        liveData.observeValue(owner, observer)
}

/** Observes the non-null values only; null clears a value without calling the observer. */
fun <T> LiveData<T>.observeValue(owner: LifecycleOwner, observer: (T & Any) -> Unit) {
    observe(owner) { value -> value?.let { observer(it) } }
}
