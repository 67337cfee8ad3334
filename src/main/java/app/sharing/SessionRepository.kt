package app.sharing

import app.data.firebase.recordException2
import app.data.firebase.setValueCompletable
import app.settings.AppSettings
import a5.b_2
import com.google.firebase.FirebaseNetworkException
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.h_2
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.database.c
import com.evlaria.babymonitor3g.data.exceptions.UserNotAuthException
import com.evlaria.babymonitor3g.data.model.pairing.Device
import com.evlaria.babymonitor3g.data.model.pairing.DeviceJsonAdapter
import com.squareup.moshi.Moshi
import r6.A_2
import r6.B_2
import r6.E_2

class SessionRepository(
    private val firebase: FirebaseAuth,
    private val shared: AppSettings,
    private val database: c,
    private val moshi: Moshi,
    private val crashlytics: FirebaseCrashlytics,
    private val analytics: FirebaseAnalytics
) {

    /**
     * Although declared lazy, this is created during construction because the init block passes
     * it.
     */
    private val stateSubject: b_2<Any> by lazy(::createStateSubject)
    private val deviceAdapter: DeviceJsonAdapter by lazy(::createDeviceAdapter)

    /**
     * Starts the user-id lookup from the constructor. The lookup may call signInAnonymously, and
     * its chain includes logError, the Crashlytics and Analytics id setters, and stateSubject.
     */
    init {
        userIdSingle()
            .N()
            .y(::logError)
            .A(::setCrashlyticsUserId)
            .A(::setAnalyticsUserId)
            .v0(stateSubject)
    }

    val currentUserId: String?
        get() = firebase.e()?.z()

    val firstState: A_2<Any>
        get() = stateSubject.F()

    fun addAuthListener(listener: FirebaseAuth.a_2) {
        firebase.c(listener)
    }

    /**
     * Return current UserId or return error
     */
    fun currentUserIdOrError(): A_2<String> {
        val user = firebase.e()
        // Never signs in; a missing user only produces UserNotAuthException.
        return if (user != null) A_2.x(user.z())
        else A_2.o(UserNotAuthException())
    }

    /**
     * Returns single with userId.
     * It creates new anonymous account if needed.
     *
     * If new cannot be created or obtained, returns error.
     */
    private fun userIdSingle(): A_2<String> = currentUserIdOrSignIn()
        .E { it.isNetworkError() }
        .n(::logUserIdDebug)
        .l(::recordError)

    private fun createStateSubject(): b_2<Any> = b_2.t0()

    private fun createDeviceAdapter(): DeviceJsonAdapter = DeviceJsonAdapter(moshi)

    @Suppress("NOTHING_TO_INLINE")
    private inline fun Throwable.isNetworkError(): Boolean {
        // Only FirebaseNetworkException counts; every other failure fails this check.
        return this is FirebaseNetworkException
    }

    private fun logUserIdDebug(userId: String) {
        f8.a_2.b("UserId: $userId")
    }

    private fun recordError(e: Throwable) {
        crashlytics.recordException(e)
    }

    private fun logError(e: Throwable) {
        recordException2(e)
    }

    private fun currentUserIdOrSignIn(): A_2<String> {
        val user = firebase.e()
        // An existing user skips sign-in, linking and saving previousUserId entirely.
        if (user != null) return A_2.x(user.z())
        // Order matters. linkIfChanged compares against previousUserId, so the new id must be
        // saved only after linking. Saving it first would make prevUserId equal the new id, and
        // linking would be skipped.
        return A_2.e(::signInAnonymously)
            .r(::linkAndReturnId)
            .n(::saveUserIdIfChanged)
    }

    private fun signInAnonymously(emitter: B_2<String>) {
        firebase.k()
            .addOnSuccessListener { emitSignInResult(emitter, it) }
            .addOnFailureListener { emitSignInError(emitter, it) }
    }

    private fun emitSignInError(emitter: B_2<String>, e: Exception) {
        emitter.onError(e)
    }

    private fun emitSignInResult(
        emitter: B_2<String>,
        result: h_2?
    ) {
        val firebaseUser = result?.r()
        val uid = firebaseUser?.z()

        // A null result, a null user and an empty uid all become errors, so downstream code never
        // receives an empty id.
        if (uid.isNullOrEmpty()) {
            val exception = Exception("SignInAnonymously return nullOrEmpty")
            emitter.onError(exception)
        } else {
            f8.a_2.b("signInAnonymously successfully Id = $uid")
            emitter.onSuccess(uid)
        }
    }

    /**
     * Links if needed and returns id.
     */
    private fun linkAndReturnId(userId: String): E_2<String> {
        // Always yields the same userId it was given; linking only adds database writes.
        return linkIfChanged(userId)
            .f(A_2.x(userId))
    }

    private fun saveUserIdIfChanged(userId: String) {
        applyUserId(userId)
    }

    private fun logUserIdChanged() {
        // If previousAppVersion holds "2.100", this gives "2.205 [2.100] ", with a trailing space.
        // logUserIdRestored builds the same text without that space.
        val version = "2.205 [${shared.previousAppVersion.get()}] "
        val firebaseAnalytics =
            Q2.a_2.a(X3.a_2.a)
        val eventParams = Q2.b_2()
        eventParams.c("version", version)
        firebaseAnalytics.a("user_id_changed", eventParams.a())
    }

    private fun logUserIdRestored() {
        val version =
            "2.205 [${shared.previousAppVersion.get()}]"

        val firebaseAnalytics =
            Q2.a_2.a(X3.a_2.a)
        val eventParams = Q2.b_2()
        eventParams.c("version", version)
        firebaseAnalytics.a("user_id_restored", eventParams.a())
    }

    private fun logRestoredOnComplete() {
        logUserIdRestored()
    }

    /**
     * Creates links for the new anonymous user in the current room
     * if user id changed and a room is set.
     */
    private fun linkIfChanged(anonymousUserId: String): r6.b_2 {
        val prevUserId = shared.previousUserId.get()
        val roomId = shared.roomId.get()

        // Linking is skipped in three cases: no earlier id (nothing to restore), the same id as
        // before (nothing changed), or no room to link into.
        if (prevUserId.isEmpty()
                || prevUserId == anonymousUserId
                || roomId.isEmpty()) {

            //do nothing
            return r6.b_2.g()
        }

        return pairDevice(anonymousUserId, roomId)
    }

    private fun pairDevice(
        anonymousUserId: String,
        roomId: String
    ): r6.b_2 {
        val writeAccess = buildRoomAccess(anonymousUserId, roomId)
        val writeDevice = buildDeviceWrite(anonymousUserId, roomId)

        // The ACCESS write and the ROOMS device write are chained, and user_id_restored is logged
        // through logRestoredOnComplete.
        return writeAccess
            .d(writeDevice)
            .k(::logRestoredOnComplete)
    }

    private fun buildDeviceWrite(
        anonymousUserId: String,
        roomId: String
    ): r6.b_2 {
        // This value comes from installId, not previousUserId, despite the local name.
        val prevUserId = shared.installId.get()
        val device = Device(anonymousUserId, prevUserId)
        val ref = devicesRef(anonymousUserId, roomId)
        return setValueCompletable(ref, deviceAdapter.toJsonValue(device))
    }

    private fun buildRoomAccess(
        anonymousUserId: String,
        roomId: String
    ) = setValueCompletable(accessRef(anonymousUserId), roomId)

    /**
     * Segments are ACCESS/, the user id, then ROOMS/, and the room id is stored here.
     */
    private fun accessRef(userId: String) = database.f("ACCESS/")
            .j(userId)
            .j("ROOMS/")

    /**
     * Segments are ROOMS/, the room id, DEVICES/, then the user id.
     */
    private fun devicesRef(userId: String, roomId: String) = database.f("ROOMS/")
            .j(roomId)
            .j("DEVICES/")
            .j(userId)

    private fun applyUserId(userId: String) {
        // An unchanged id triggers no event and no write.
        if (userId == shared.previousUserId.get()) {
            return
        }

        //if it's second set
        if (shared.previousUserId.get().isNotEmpty()) {

            // user_id_changed fires only when a non-empty id is replaced. The very first id is
            // stored silently.
            logUserIdChanged()
        }

        // Written last so the checks above see the old value.
        shared.previousUserId.set(userId)
    }

    private fun setAnalyticsUserId(userId: String) {
        analytics.b(userId)
    }

    private fun setCrashlyticsUserId(userId: String) {
        crashlytics.setUserId(userId)
    }
}
