package com.evlaria.babymonitor3g.data.model

import androidx.lifecycle.Observer

/**
 * An [Observer] for [LiveEvent]s, simplifying the pattern of checking if the [LiveEvent]'s content
 * has already been handled.
 *
 * [onEventUnhandledContent] is *only* called if the [LiveEvent]'s contents has not been handled.
 */
class EventObserver<T>(private val onEventUnhandledContent: (T) -> Unit) : Observer<LiveEvent<T>> {
    /**
     * Content that is itself null is skipped too, since ?.let cannot tell it apart from already
     * handled content.
     */
    override fun onChanged(event: LiveEvent<T>) {
        event.getContentIfNotHandled()?.let { value ->
            onEventUnhandledContent(value)
        }
    }
}
