/*
 * On construction the repository obtains a user id, either the signed-in user's uid or a new
 * anonymous sign-in, and pushes it into a BehaviorRelay that firstState reads, also setting it as
 * the Crashlytics and Analytics user id. A fresh anonymous sign-in first runs linkIfChanged and
 * then saveUserIdIfChanged. When the new id differs from the stored previous id and a room id is
 * stored, it writes an ACCESS entry and a room device entry for the new id. Analytics events mark
 * an id change and a restored link.
 */
package app.sharing

import app.data.firebase.recordException
import app.data.firebase.setValueCompletable
import app.settings.SharedPrefs as AppSettings
import com.jakewharton.rxrelay3.BehaviorRelay
import com.google.firebase.FirebaseNetworkException
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.AuthResult
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.google.firebase.analytics.ktx.ParametersBuilder
import com.evlaria.babymonitor3g.data.exceptions.UserNotAuthException
import com.evlaria.babymonitor3g.data.model.pairing.Device
import com.evlaria.babymonitor3g.data.model.pairing.DeviceJsonAdapter
import com.squareup.moshi.Moshi
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleEmitter
import io.reactivex.rxjava3.core.SingleSource

class SessionRepository(
    private val firebase: FirebaseAuth,
    private val shared: AppSettings,
    private val database: FirebaseDatabase,
    private val moshi: Moshi,
    private val crashlytics: FirebaseCrashlytics,
    private val analytics: FirebaseAnalytics
) {

    private val stateSubject: BehaviorRelay<String> by lazy(::createStateSubject)
    private val deviceAdapter: DeviceJsonAdapter by lazy(::createDeviceAdapter)

    /**
     * The subscription starts as soon as the object is built. Errors are only logged, so after a
     * failure that is not a network error the relay gets no value and firstState keeps waiting.
     */
    init {
        userIdSingle()
            .toFlowable()
            .doOnError(::logError)
            .doOnNext(::setCrashlyticsUserId)
            .doOnNext(::setAnalyticsUserId)
            .subscribe(stateSubject) { /* already logged by doOnError */ }
    }

    val currentUserId: String?
        get() = firebase.currentUser?.uid

    /**
     * Late subscribers get the latest id the relay holds. Before the first id arrives this waits,
     * because the relay never terminates.
     */
    val firstState: Single<String>
        get() = stateSubject.firstOrError()

    fun addAuthListener(listener: FirebaseAuth.AuthStateListener) {
        firebase.addAuthStateListener(listener)
    }

    /**
     * Return current UserId or return error
     */
    fun currentUserIdOrError(): Single<String> {
        // The current user is read when this method is called, not when the Single is subscribed.
        val user = firebase.currentUser
        return if (user != null) Single.just(user.uid)
        else Single.error(UserNotAuthException())
    }

    /**
     * Returns single with userId.
     * It creates new anonymous account if needed.
     *
     * If new cannot be created or obtained, returns error.
     */
    private fun userIdSingle(): Single<String> = currentUserIdOrSignIn()
        .retry { it: Throwable -> it.isNetworkError() }
        .doOnSuccess(::logUserIdDebug)
        .doOnError(::recordError)

    private fun createStateSubject(): BehaviorRelay<String> = BehaviorRelay.create()

    private fun createDeviceAdapter(): DeviceJsonAdapter = DeviceJsonAdapter(moshi)

    @Suppress("NOTHING_TO_INLINE")
    private inline fun Throwable.isNetworkError(): Boolean {
        // Only FirebaseNetworkException returns true, so userIdSingle resubscribes without limit
        // on network failures while any other error passes through.
        return this is FirebaseNetworkException
    }

    private fun logUserIdDebug(userId: String) {
        logging.Logger.log("UserId: $userId")
    }

    private fun recordError(e: Throwable) {
        crashlytics.recordException(e)
    }

    private fun logError(e: Throwable) {
        e.recordException()
    }

    private fun currentUserIdOrSignIn(): Single<String> {
        val user = firebase.currentUser
        // An existing user returns at once, so linking and saving the id happen only after a fresh
        // anonymous sign-in.
        if (user != null) return Single.just(user.uid)
        // The order matters. linkIfChanged compares against previousUserId, and saving the new id
        // first would make them equal and skip the link.
        return Single.create(::signInAnonymously)
            .flatMap(::linkAndReturnId)
            .doOnSuccess(::saveUserIdIfChanged)
    }

    private fun signInAnonymously(emitter: SingleEmitter<String>) {
        firebase.signInAnonymously()
            .addOnSuccessListener { emitSignInResult(emitter, it) }
            .addOnFailureListener { emitSignInError(emitter, it) }
    }

    private fun emitSignInError(emitter: SingleEmitter<String>, e: Exception) {
        emitter.onError(e)
    }

    private fun emitSignInResult(
        emitter: SingleEmitter<String>,
        result: AuthResult?
    ) {
        val firebaseUser = result?.user
        val uid = firebaseUser?.uid

        // A null result, a null user or an empty uid all end as the same generic error.
        if (uid.isNullOrEmpty()) {
            val exception = Exception("SignInAnonymously return nullOrEmpty")
            emitter.onError(exception)
        } else {
            logging.Logger.log("signInAnonymously successfully Id = $uid")
            emitter.onSuccess(uid)
        }
    }

    /**
     * Links if needed and returns id.
     */
    private fun linkAndReturnId(userId: String): SingleSource<String> {
        // The same userId is emitted only after the link writes finish. A failed write fails the
        // whole sign-in chain.
        return linkIfChanged(userId)
            .andThen(Single.just(userId))
    }

    private fun saveUserIdIfChanged(userId: String) {
        applyUserId(userId)
    }

    private fun logUserIdChanged() {
        val version = "2.205 [${shared.previousAppVersion.get()}] "
        val firebaseAnalytics =
            Firebase.analytics
        val eventParams = ParametersBuilder()
        eventParams.param("version", version)
        firebaseAnalytics.logEvent("user_id_changed", eventParams.bundle)
    }

    private fun logUserIdRestored() {
        val version =
            "2.205 [${shared.previousAppVersion.get()}]"

        val firebaseAnalytics =
            Firebase.analytics
        val eventParams = ParametersBuilder()
        eventParams.param("version", version)
        firebaseAnalytics.logEvent("user_id_restored", eventParams.bundle)
    }

    private fun logRestoredOnComplete() {
        logUserIdRestored()
    }

    /**
     * Creates links for the new anonymous user in the current room
     * if user id changed and a room is set.
     */
    private fun linkIfChanged(anonymousUserId: String): Completable {
        // Example: the stored previous id is "a", the new id is "b" and the room is "r", so both
        // writes run. If the previous id is empty, equals the new id, or the room id is empty,
        // nothing is written.
        val prevUserId = shared.previousUserId.get()
        val roomId = shared.roomId.get()

        if (prevUserId.isEmpty()
                || prevUserId == anonymousUserId
                || roomId.isEmpty()) {

            //do nothing
            return Completable.complete()
        }

        return pairDevice(anonymousUserId, roomId)
    }

    private fun pairDevice(
        anonymousUserId: String,
        roomId: String
    ): Completable {
        val writeAccess = buildRoomAccess(anonymousUserId, roomId)
        val writeDevice = buildDeviceWrite(anonymousUserId, roomId)

        // Room access is written before the device entry. The restored event is logged only after
        // both writes succeed.
        return writeAccess
            .andThen(writeDevice)
            .doOnComplete(::logRestoredOnComplete)
    }

    private fun buildDeviceWrite(
        anonymousUserId: String,
        roomId: String
    ): Completable {
        val prevUserId = shared.installId.get()
        // The device pairs the new user id with the stored installId value.
        val device = Device(anonymousUserId, prevUserId)
        val ref = devicesRef(anonymousUserId, roomId)
        return ref.setValueCompletable(deviceAdapter.toJsonValue(device))
    }

    private fun buildRoomAccess(
        anonymousUserId: String,
        roomId: String
    ) = accessRef(anonymousUserId).setValueCompletable(roomId)

    /**
     * This resolves to ACCESS/<userId>/ROOMS/, and buildRoomAccess stores the room id there.
     */
    private fun accessRef(userId: String) = database.getReference("ACCESS/")
            .child(userId)
            .child("ROOMS/")

    /**
     * This resolves to ROOMS/<roomId>/DEVICES/<userId>, where the serialized Device is stored.
     */
    private fun devicesRef(userId: String, roomId: String) = database.getReference("ROOMS/")
            .child(roomId)
            .child("DEVICES/")
            .child(userId)

    private fun applyUserId(userId: String) {
        // An unchanged id causes neither an event nor a preference write.
        if (userId == shared.previousUserId.get()) {
            return
        }

        //if it's second set
        if (shared.previousUserId.get().isNotEmpty()) {

            // The event fires only when a non-empty previous id existed, so the first id stored
            // after install is saved silently.
            logUserIdChanged()
        }

        shared.previousUserId.set(userId)
    }

    private fun setAnalyticsUserId(userId: String) {
        analytics.setUserId(userId)
    }

    private fun setCrashlyticsUserId(userId: String) {
        crashlytics.setUserId(userId)
    }
}
