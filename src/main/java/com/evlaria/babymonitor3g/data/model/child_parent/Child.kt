/*
 * Describes a monitored child device in two forms: JSON with short keys through Moshi, and an
 * Android Parcel. The data covers its name, connection status, camera and flash choices, noise
 * level and loss time. writeToParcel writes the properties in a fixed order, and the nested
 * Creator, exposed as CREATOR, reads them back in that same order, so the two must always change
 * together. isOnline works out the connection state from several of these properties at once.
 */
package com.evlaria.babymonitor3g.data.model.child_parent

import android.os.Parcel
import android.os.Parcelable
import com.evlaria.babymonitor3g.data.model.Identifiable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Child(
    @Transient
    override var id: String? = null,
    @Json(name = "name")
    var childName: String = "",
    var status: Status = Status.OFFLINE,
    @Json(name = "d")
    var deviceId: String? = null,
    @Json(name = "m")
    var deviceName: String? = null,
    @Json(name = "sleep")
    var currentSleepId: String? = null,
    @Json(name = "c")
    var useFrontCamera: Boolean = true,
    @Json(name = "f")
    var useFlashLight: Boolean? = null,
    @Json(name = "i")
    var imageUri: String? = null,
    @Json(name = "n")
    var noiseLevel: Int? = null,
    @Json(name = backFieldName)
    var appInBackground: Boolean? = null,
    @Json(name = "api")
    var apiVersion: Int = 1,
    @Json(name = lostFieldName)
    var lost: Long? = null
) : Identifiable, Parcelable {

    /**
     * Returns true only when status is ONLINE, the device id, device name and current sleep id are
     * all set, and no lost time is recorded; for example, an ONLINE child with lost = 1000 returns
     * false.
     */
    fun isOnline(): Boolean {
        return status == Status.ONLINE &&
                deviceId != null &&
                deviceName != null &&
                currentSleepId != null &&
                lost == null
    }

    // Nullable values are preceded by a presence flag (0 = null, 1 = value follows)
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The nullable strings go straight through writeString, which carries null itself, so
        // unlike the Boolean, Int and Long values they need no presence flag.
        parcel.writeString(id)
        parcel.writeString(childName)
        // The enum is written by its name and rebuilt with valueOf, so a name that is not in
        // Status makes createFromParcel throw.
        parcel.writeString(status.name)
        parcel.writeString(deviceId)
        parcel.writeString(deviceName)
        parcel.writeString(currentSleepId)
        parcel.writeInt(if (useFrontCamera) 1 else 0)
        if (useFlashLight == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (useFlashLight!!) 1 else 0)
        }
        parcel.writeString(imageUri)
        if (noiseLevel == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(noiseLevel!!)
        }
        if (appInBackground == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (appInBackground!!) 1 else 0)
        }
        parcel.writeInt(apiVersion)
        if (lost == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(lost!!)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    enum class Status {
        ONLINE,
        OFFLINE,
        UNDEF
    }

    class Creator : Parcelable.Creator<Child> {
        override fun createFromParcel(parcel: Parcel): Child {
            // The arguments are read by position in exactly the order writeToParcel wrote them;
            // each flagged value reads its 0/1 flag first and reads the value only when the flag
            // is 1.
            return Child(
                parcel.readString(),
                parcel.readString()!!,
                Status.valueOf(parcel.readString()!!),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readLong()
            )
        }

        override fun newArray(size: Int): Array<Child?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        const val backFieldName = "back"
        const val lostFieldName = "lost"

        @JvmField
        val CREATOR: Parcelable.Creator<Child> = Creator()
    }

}
