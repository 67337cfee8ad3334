package app.sharing

import android.content.Context
import app.data.firebase.callFunctionNoArgs
import app.data.firebase.callFunctionWithParams
import app.res.ResourceIds
import app.settings.AppSettings
import app.util.handleError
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
import r6.A_2
import r6.b_2
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/**
 * Wraps the callable cloud functions in CloudFunction. Most calls send the stored install id, and
 * several fail early when no room id is stored.
 */
class CloudRepository(
    private val firebaseFunctions: FirebaseFunctions,
    private val auth: AuthService,
    private val rxShared: AppSettings,
    private val crashlytics: FirebaseCrashlytics,
    private val context: Context
) {

    /**
     * functionName must match the callable's name on the server. Renaming a constant is harmless,
     * but changing the string breaks the call unless the server changes with it.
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

    private fun callApplySharedLink(params: ApplyLinkParams): A_2<PairedResult> =
        callFunctionWithParams(firebaseFunctions, CloudFunction.APPLY_SHARED, params)
            .y(::parsePairedResult)

    private fun parsePairedResult(it: HttpsCallableResult): PairedResult =
        PairedResult.fromJson(it.data)

    private fun copyCurrentSubscription(): b_2 =
        callFunctionNoArgs(firebaseFunctions, CloudFunction.COPY_CURRENT_SUBSCRIPTION)
            .w()

    // Room and device ids are sent only when they are already known
    private fun buildApplyLinkParams(sharedId: String) = ApplyLinkParams(
        sharedId,
        rxShared.getInstallId().get(),
        if (roomIdState().get().length > 0) roomIdState().get() else null,
        if (rxShared.getDeviceId().get().length > 0) rxShared.getDeviceId().get() else null,
        defaultDeviceName
    )

    private val defaultDeviceName: String
        get() = context.getString(ResourceIds.deviceName)

    private fun roomIdState() =
        rxShared.getRoomId()

    /**
     * The link and QR flows build identical params, with the shared id or QR code as the first
     * field. The cloud call is chained after auth.getUserId().
     */
    fun applySharedLink(sharedId: String): A_2<PairedResult> =
        auth.getUserId()
            .r { callApplySharedLink(buildApplyLinkParams(sharedId)) }

    private fun extractSku(it: ApplyPromoResult) =
        it.sku

    private fun parsePromoResult(it: HttpsCallableResult): ApplyPromoResult =
        ApplyPromoResult.fromJson(it.data)

    /**
     * Every failure is recorded to Crashlytics, not only network ones. Only UnknownHostException
     * and SocketTimeoutException return true.
     */
    private fun isTransientNetworkError(it: Throwable): Boolean {
        crashlytics.recordException(it)
        return it is UnknownHostException || it is SocketTimeoutException
    }

    /**
     * Same recording and classification as isTransientNetworkError. Changing one does not change
     * the other.
     */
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

    fun applyQrCode(qrCode: String): A_2<PairedResult> =
        auth.getUserId()
            .r { callApplyQrCode(buildApplyLinkParams(qrCode)) }

    private fun callApplyQrCode(params: ApplyLinkParams): A_2<PairedResult> =
        callFunctionWithParams(firebaseFunctions, CloudFunction.APPLY_QR, params)
            .y(::parseQrResult)

    /**
     * The result goes to handleError and is not returned, so callers cannot see whether the copy
     * succeeded.
     */
    fun disposeCopySubscription() {
        copyCurrentSubscription()
            .handleError()
    }

    fun deleteDevice(deviceId: String): b_2 =
        callFunctionWithParams(
            firebaseFunctions,
            CloudFunction.DELETE_DEVICE,
            DeleteDeviceParams(deviceId, rxShared.getInstallId().get())
        ).w()

    /**
     * Returns an error without calling the server when no room id is stored. The response is
     * reduced to its sku.
     */
    fun applyPromoCode(promoCode: String): A_2<String> {
        val roomId = roomIdState().get()
        if (roomId.isEmpty()) {
            return A_2.o(IllegalArgumentException("roomId is empty"))
        }

        return callFunctionWithParams(
            firebaseFunctions,
            CloudFunction.APPLY_PROMO,
            ApplyPromoParams(roomId, promoCode, rxShared.getInstallId().get())
        )
            .y(::parsePromoResult)
            .y(::extractSku)
    }

    /**
     * The room id is checked before the child id, so when both are empty the error names roomId.
     */
    fun setChildOffline(childId: String): b_2 {
        val roomId = roomIdState().get()
        if (roomId.isEmpty()) {
            return b_2.o(IllegalArgumentException("roomId is empty"))
        }
        if (childId.isEmpty()) {
            return b_2.o(IllegalArgumentException("childId is empty"))
        }

        return callFunctionWithParams(
            firebaseFunctions,
            CloudFunction.SET_CHILD_OFFLINE,
            SetChildOfflineParams(childId, roomId)
        )
            .D(3) { isTransientNetworkError(it) }
            .w()
    }

    /**
     * Same empty-id checks as setChildOffline. The server response is reduced to its sleepId
     * string.
     */
    fun setChildOnline(childId: String, travelling: Boolean): A_2<String> {
        val roomId = rxShared.getRoomId().get()
        if (roomId.isEmpty()) {
            return A_2.o(IllegalArgumentException("roomId is empty"))
        }
        if (childId.isEmpty()) {
            return A_2.o(IllegalArgumentException("childId is empty"))
        }

        return callFunctionWithParams(
            firebaseFunctions,
            CloudFunction.SET_CHILD_ONLINE,
            ChildOnlineParams(childId, roomId, travelling, 4)
        )
            .y(::parseChildOnlineResult)
            .y(::extractSleepId)
            .D(3) { isTransientNetworkErrorForChild(it) }
    }
}
