/*
 * Wraps the callable cloud functions for pairing, promo codes, device removal and child
 * online/offline state, and returns each call as a Single or Completable. Request parameters come
 * from the settings store (install, room and device ids) at the moment a method runs. Responses
 * are parsed into model objects when a value is needed and dropped otherwise. Pairing calls first
 * wait for the session's first state. The child online/offline calls check their ids up front and
 * retry transient network failures, recording every failure in the crash reporter.
 */
package app.sharing

import android.content.Context
import app.data.firebase.callFunctionNoArgs
import app.data.firebase.callFunctionWithParams
import app.res.ResourceIds
import app.settings.SharedPrefs as AppSettings
import app.util.withErrorHandling as handleError
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.functions.FirebaseFunctions
import com.google.firebase.functions.HttpsCallableResult
import com.evlaria.babymonitor3g.data.model.cloudParams.ApplyLinkParams
import com.evlaria.babymonitor3g.data.model.cloudParams.ApplyPromoParams
import com.evlaria.babymonitor3g.data.model.cloudParams.ApplyPromoResult
import com.evlaria.babymonitor3g.data.model.cloudParams.ChildOnlineParams
import com.evlaria.babymonitor3g.data.model.cloudParams.DeleteDeviceParams
import com.evlaria.babymonitor3g.data.model.cloudParams.PairedResult
import com.evlaria.babymonitor3g.data.model.cloudParams.SetChildOfflineParams
import com.evlaria.babymonitor3g.data.model.cloudParams.SetChildOnlineResult
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import remote.CloudFunctions

class CloudRepository(
    private val firebaseFunctions: FirebaseFunctions,
    private val auth: SessionRepository,
    private val rxShared: AppSettings,
    private val crashlytics: FirebaseCrashlytics,
    private val context: Context
) : CloudFunctions {
    // A station that stops sets its child offline (its sleep ends); going online answers with the sleep id.
    override fun deleteChild(childId: String): Completable = setChildOffline(childId)

    /**
     * The interface's enabled flag is passed on as setChildOnline's travelling argument, so the
     * emitted string is the sleep id.
     */
    override fun updateLost(childId: String, enabled: Boolean): Single<String> = setChildOnline(childId, enabled)

    /**
     * Each functionName string picks which server function the callable helpers invoke, so editing
     * a string retargets the call.
     */
    enum class CloudFunction(val functionName: String) {
        SET_CHILD_ONLINE("setChildOnline"),
        SET_CHILD_OFFLINE("setChildOffline"),
        APPLY_PROMO("applyPromoCode"),
        APPLY_SHARED("applySharedLink"),
        APPLY_QR("applyQrCode"),
        DELETE_DEVICE("deleteDevice"),
        COPY_CURRENT_SUBSCRIPTION("copyCurrentSubscriptionInRoom")
    }

    private fun callApplySharedLink(params: ApplyLinkParams): Single<PairedResult> =
        firebaseFunctions.callFunctionWithParams(CloudFunction.APPLY_SHARED, params)
            .map(::parsePairedResult)

    private fun parsePairedResult(it: HttpsCallableResult): PairedResult =
        PairedResult.fromJson(it.data)

    /**
     * The response payload is discarded; only success or error reaches the caller.
     */
    private fun copyCurrentSubscription(): Completable =
        firebaseFunctions.callFunctionNoArgs(CloudFunction.COPY_CURRENT_SUBSCRIPTION)
            .ignoreElement()

    // Room and device ids are sent only when they are already known
    private fun buildApplyLinkParams(sharedId: String) = ApplyLinkParams(
        sharedId,
        rxShared.installId.get(),
        if (roomIdState().get().length > 0) roomIdState().get() else null,
        if (rxShared.deviceId.get().length > 0) rxShared.deviceId.get() else null,
        defaultDeviceName
    )

    /**
     * Read from the context's resources on every access; nothing is cached.
     */
    private val defaultDeviceName: String
        get() = context.getString(ResourceIds.deviceName)

    /**
     * Returns the preference rather than its value, so each get() sees the room id current at that
     * moment.
     */
    private fun roomIdState() =
        rxShared.roomId

    /**
     * The request is built only after the session's first state emits, so the ids are read after
     * sign-in resolves; an error from firstState ends the Single without calling the server.
     */
    fun applySharedLink(sharedId: String): Single<PairedResult> =
        auth.firstState
            .flatMap { callApplySharedLink(buildApplyLinkParams(sharedId)) }

    private fun extractSku(it: ApplyPromoResult) =
        it.sku

    private fun parsePromoResult(it: HttpsCallableResult): ApplyPromoResult =
        ApplyPromoResult.fromJson(it.data)

    /**
     * Records every failure, including those that are later retried. Only unknown-host and
     * socket-timeout errors count as transient; any other error stops retrying and reaches the
     * subscriber.
     */
    private fun isTransientNetworkError(it: Throwable): Boolean {
        crashlytics.recordException(it)
        return it is UnknownHostException || it is SocketTimeoutException
    }

    private fun isTransientNetworkErrorForChild(it: Throwable): Boolean {
        crashlytics.recordException(it)
        return it is UnknownHostException ||
            it is SocketTimeoutException
    }

    private fun parseChildOnlineResult(it: HttpsCallableResult): SetChildOnlineResult =
        SetChildOnlineResult.fromJson(it.data)

    private fun extractSleepId(it: SetChildOnlineResult): String =
        it.sleepId

    private fun parseQrResult(it: HttpsCallableResult): PairedResult =
        PairedResult.fromJson(it.data)

    /**
     * Reuses the shared-link parameter builder, so the QR payload goes in the shared-id slot next
     * to the install, room and device ids.
     */
    fun applyQrCode(qrCode: String): Single<PairedResult> =
        auth.firstState
            .flatMap { callApplyQrCode(buildApplyLinkParams(qrCode)) }

    private fun callApplyQrCode(params: ApplyLinkParams): Single<PairedResult> =
        firebaseFunctions.callFunctionWithParams(CloudFunction.APPLY_QR, params)
            .map(::parseQrResult)

    fun disposeCopySubscription() {
        copyCurrentSubscription()
            .handleError()
    }

    /**
     * Sends the caller's install id together with the device to remove; the server's answer is
     * ignored.
     */
    fun deleteDevice(deviceId: String): Completable =
        firebaseFunctions.callFunctionWithParams(
            CloudFunction.DELETE_DEVICE,
            DeleteDeviceParams(deviceId, rxShared.installId.get())
        ).ignoreElement()

    /**
     * An empty room id fails at once with IllegalArgumentException and no request is sent. On
     * success the parsed result is reduced to its SKU string.
     */
    fun applyPromoCode(promoCode: String): Single<String> {
        val roomId = roomIdState().get()
        if (roomId.isEmpty()) {
            return Single.error(IllegalArgumentException("roomId is empty"))
        }

        return firebaseFunctions.callFunctionWithParams(
            CloudFunction.APPLY_PROMO,
            ApplyPromoParams(roomId, promoCode, rxShared.installId.get())
        )
            .map(::parsePromoResult)
            .map(::extractSku)
    }

    /**
     * The checks run in a fixed order: room id first, then child id, so with both empty the error
     * names roomId. retry(3) permits at most four attempts, and only network errors are retried.
     * Example: timeout, timeout, success completes after the third call.
     */
    fun setChildOffline(childId: String): Completable {
        val roomId = roomIdState().get()
        if (roomId.isEmpty()) {
            return Completable.error(IllegalArgumentException("roomId is empty"))
        }
        if (childId.isEmpty()) {
            return Completable.error(IllegalArgumentException("childId is empty"))
        }

        return firebaseFunctions.callFunctionWithParams(
            CloudFunction.SET_CHILD_OFFLINE,
            SetChildOfflineParams(childId, roomId)
        )
            .retry(3) { isTransientNetworkError(it) }
            .ignoreElement()
    }

    /**
     * retry comes after both maps, so a parse failure also passes through the predicate and is
     * recorded, but it is not retried. Example: one unknown-host error followed by a valid
     * response emits the sleep id from the second attempt.
     */
    fun setChildOnline(childId: String, travelling: Boolean): Single<String> {
        val roomId = rxShared.roomId.get()
        if (roomId.isEmpty()) {
            return Single.error(IllegalArgumentException("roomId is empty"))
        }
        if (childId.isEmpty()) {
            return Single.error(IllegalArgumentException("childId is empty"))
        }

        return firebaseFunctions.callFunctionWithParams(
            CloudFunction.SET_CHILD_ONLINE,
            ChildOnlineParams(childId, roomId, travelling, 4)
        )
            .map(::parseChildOnlineResult)
            .map(::extractSleepId)
            .retry(3) { isTransientNetworkErrorForChild(it) }
    }
}
