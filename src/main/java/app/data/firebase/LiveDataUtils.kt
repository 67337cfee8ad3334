package app.data.firebase

import androidx.lifecycle.MutableLiveData

object LiveDataUtils {
    /** Posts true so that observers of a "something happened" flag run, from any thread. */
    fun trigger(liveData: MutableLiveData<Boolean>) = liveData.postValue(true)
}
