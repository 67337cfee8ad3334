package app.data.firebase

import androidx.lifecycle.MutableLiveData
import com.evlaria.babymonitor3g.data.model.LiveEvent

object LiveDataUtils {
    /** Posts a one-time true event so that observers of a "something happened" signal run, from any thread. */
    fun trigger(liveData: MutableLiveData<LiveEvent<Boolean>>) = liveData.postValue(LiveEvent(true))
}
