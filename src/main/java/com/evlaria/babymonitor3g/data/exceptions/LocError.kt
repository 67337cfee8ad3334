/*
 * Sealed set of exceptions that each turn themselves into a user-facing message. Each subclass
 * implements toLocalizedString, most of them by looking up a string resource from ResourceIds
 * through the given Context. Some of them fill in a name carried by the exception.
 */
package com.evlaria.babymonitor3g.data.exceptions

import android.content.Context
import app.res.ResourceIds

sealed class LocError : Exception() {

    class BothDevicesInRoom(val candidateName: String) : LocError() {
        override fun toLocalizedString(context: Context): String =
            context.getString(ResourceIds.bothDevicesInRoom, candidateName)
    }

    /**
     * A null child name is replaced by the default child name resource before formatting.
     */
    class ChildInUse(private val childName: String?) : LocError() {
        override fun toLocalizedString(context: Context): String =
            context.getString(ResourceIds.childInUse, childName ?: context.getString(ResourceIds.defaultChildName))
    }

    class SameRoomPairing(private val deviceName: String) : LocError() {
        override fun toLocalizedString(context: Context): String =
            context.getString(ResourceIds.sameRoomPairing, deviceName)
    }

    class SameDevicePairing : LocError() {
        override fun toLocalizedString(context: Context): String =
            context.getString(ResourceIds.sameDevicePairing)
    }

    class SharedLinkNotExits : LocError() {
        override fun toLocalizedString(context: Context): String =
            context.getString(ResourceIds.sharedLinkNotExist)
    }

    class BillingServiceError : LocError() {
        override fun toLocalizedString(context: Context): String =
            context.getString(ResourceIds.billingServiceError)
    }

    class NoCameraOnDevice : LocError() {
        override fun toLocalizedString(context: Context): String =
            context.getString(ResourceIds.noCameraOnDevice)
    }

    class EmptyRoomException : LocError() {
        override fun toLocalizedString(context: Context): String =
            context.getString(ResourceIds.emptyRoom)
    }

    class ChildNotExist : LocError() {
        override fun toLocalizedString(context: Context): String =
            context.getString(ResourceIds.childNotExist)
    }

    class OtherDeviceUseChild(private val deviceName: String) : LocError() {
        /**
         * Returns a fixed text instead of a resource lookup, so the result is the same in every
         * locale.
         */
        override fun toLocalizedString(context: Context): String = "Can't finish Baby station session"
    }

    /**
     * The Context is needed for resource lookup in the device's current locale.
     */
    abstract fun toLocalizedString(context: Context): String
}
