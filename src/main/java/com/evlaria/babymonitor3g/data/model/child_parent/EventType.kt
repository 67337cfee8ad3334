/*
 * Lists the event kinds as enum constants, each tied to a string resource id for its display text,
 * and converts stored names back to constants.
 */
package com.evlaria.babymonitor3g.data.model.child_parent

import androidx.annotation.StringRes
import app.data.firebase.recordException
import app.res.ResourceIds

enum class EventType(@StringRes val strResName: Int) {
    DEFAULT(ResourceIds.eventDefault),
    SLEEPING(ResourceIds.eventSleeping),
    CONN_FAILED(ResourceIds.eventConnFailed),
    NOT_SLEEPING(ResourceIds.eventNotSleeping),
    START_WATCHING(ResourceIds.eventStartWatching),
    END_WATCHING(ResourceIds.eventEndWatching),
    AWAKE(ResourceIds.eventAwake),
    LOST(ResourceIds.eventLost),
    RESUME(ResourceIds.eventResume),
    INCOMING_MESSAGE(ResourceIds.eventIncomingMessage),
    INCOMING_CALL(ResourceIds.eventIncomingCall),
    BATLO(ResourceIds.eventBatLow),
    BATVERYLO(ResourceIds.eventBatVeryLow),
    ONLINE(ResourceIds.eventOnline),
    OFFLINE(ResourceIds.eventOffline);


    companion object {
        /**
         * Returns null when name is null or matches no constant exactly. valueOf is
         * case-sensitive, so "sleeping" gives null, and the IllegalArgumentException it throws for
         * an unmatched name is recorded.
         */
        fun get(name: String?): EventType? {
            var type: EventType? = null
            name?.let {
                try {
                    type = valueOf(it)
                } catch (e: Exception) {
                    recordException(e)
                }
            }
            return type
        }
    }
}
