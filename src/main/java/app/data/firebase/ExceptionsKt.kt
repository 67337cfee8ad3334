/*
 * Turns Firebase callable-function errors into app exception types and sends throwables to
 * Crashlytics. mapCallableException first switches on the functions error code, then matches the
 * message text for NOT_FOUND and FAILED_PRECONDITION. Exceptions that are not
 * FirebaseFunctionsException, and codes that are not listed, are returned unchanged. Each
 * recordException overload ends in the tagged version, which may wrap the throwable before
 * recording it.
 */
package app.data.firebase

import app.data.errors.PromoErrorCode
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.functions.FirebaseFunctionsException
import com.google.firebase.functions.FirebaseFunctionsException.Code
import com.evlaria.babymonitor3g.data.exceptions.CallableFuncDeadlineExceededException
import com.evlaria.babymonitor3g.data.exceptions.InvalidCallableFuncArgument
import com.evlaria.babymonitor3g.data.exceptions.LocError
import com.evlaria.babymonitor3g.data.exceptions.OtherDevicePairingException
import com.evlaria.babymonitor3g.data.exceptions.PromoIsDisabled
import com.evlaria.babymonitor3g.data.exceptions.PromoNotExistsException
import com.evlaria.babymonitor3g.data.exceptions.UserNotAuthException
import com.evlaria.babymonitor3g.data.exceptions.WrongPairingCodeException

/**
 * addToMessage is used only for DEADLINE_EXCEEDED. Every other branch ignores it.
 */
fun Exception.mapCallableException(addToMessage: String = ""): Exception = if (this is FirebaseFunctionsException) {
    when (code) {
        Code.PERMISSION_DENIED -> UserNotAuthException(message)
        Code.INVALID_ARGUMENT -> InvalidCallableFuncArgument(message)
        // PromoErrorCode.fromMessage parses NOT_FOUND messages. Any code without a branch becomes
        // a generic Exception that keeps the original message.
        Code.NOT_FOUND -> when (PromoErrorCode.fromMessage(this.message)) {
            PromoErrorCode.PROMO_NOT_EXISTS -> PromoNotExistsException()
            PromoErrorCode.PROMO_DISABLED -> PromoIsDisabled()
            PromoErrorCode.CHILD_NOT_EXISTS -> LocError.ChildNotExist()
            PromoErrorCode.SHARED_NOT_EXISTS -> LocError.SharedLinkNotExits()
            PromoErrorCode.WRONG_PAIRING_CODE -> WrongPairingCodeException()
            else -> Exception("Unknown exception message = ${this.message}")
        }
        // Matches exact message strings, using details as a name when it is a String and a
        // placeholder otherwise, except CHILD_BUSY, which passes null. An unmatched or null
        // message falls through the elvis to a generic Exception.
        Code.FAILED_PRECONDITION -> when (message) {
            "OTHER_DEVICE_USE_CHILD" -> LocError.OtherDeviceUseChild(details as? String ?: "No_Name")
            "SAME_ROOM" -> LocError.SameRoomPairing(details as? String ?: "NO_NAME")
            "SAME_DEVICE" -> LocError.SameDevicePairing()
            "BOTH_DEVICES_ARE_IN_ROOM" -> LocError.BothDevicesInRoom(details as? String ?: "NO_NAME")
            "OTHER_DEVICE_PAIRING" -> OtherDevicePairingException()
            "CHILD_BUSY" -> LocError.ChildInUse(details as? String)
            null -> null
            else -> null
        } ?: Exception("Unknown exception message = ${this.message}")
        // The timeout exception takes the caller's addToMessage text rather than the server
        // message.
        Code.DEADLINE_EXCEEDED -> CallableFuncDeadlineExceededException(addToMessage)
        else -> this
    }
} else {
    this
}

fun Throwable.recordException(tag: String? = null) {
    // With a tag, the error is wrapped in a new Throwable whose cause is the original. For
    // example, tag "sync" and message "timeout" give "sync timeout". Without a tag, the original
    // throwable is recorded unchanged.
    val exceptionToRecord = tag?.let { Throwable("$it ${message}", this) } ?: this
    FirebaseCrashlytics.getInstance().recordException(exceptionToRecord)
}

/**
 * Records the error with no tag; callers use it both as recordException(t) and t.recordException().
 */
@JvmName("recordThrowable")
fun Throwable.recordException() = recordException(tag = null)

/**
 * A top-level form that can be passed as a (Throwable) -> Unit function reference.
 */
fun recordException(error: Throwable) = error.recordException()
