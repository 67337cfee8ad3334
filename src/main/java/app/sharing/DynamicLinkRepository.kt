/*
 * Creates shareable pairing links and reads pairing requests back from incoming links, bridging
 * the dynamic-links Task callbacks into Rx Single and Maybe. Outgoing links carry the pairing id
 * and install id in a deep link, wrapped with platform, redirect and preview settings. They are
 * then shortened, with the long form as a fallback. Incoming links, or the activity's intent, are
 * resolved and the pairing_device query value is emitted; the Maybe completes empty when that
 * value is absent. Intent handling also logs campaign parameters as analytics events.
 */
package app.sharing

import android.app.Activity
import android.content.Context
import android.net.Uri
import app.res.ResourceIds
import app.settings.SharedPrefs as AppSettings
import com.google.firebase.crashlytics.FirebaseCrashlytics
import kotlin.jvm.internal.Ref
import java.util.concurrent.TimeUnit
import com.google.firebase.analytics.ktx.ParametersBuilder
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.dynamiclinks.DynamicLink
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.google.firebase.dynamiclinks.PendingDynamicLinkData
import com.google.firebase.dynamiclinks.ShortDynamicLink
import com.google.firebase.ktx.Firebase
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.MaybeEmitter
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleEmitter
import remoteconfig.RemoteConfigManager

class DynamicLinkRepository(
    private val auth: SessionRepository,
    private val crashlytics: FirebaseCrashlytics,
    private val context: Context,
    private val firebaseDynamicLinks: FirebaseDynamicLinks,
    private val shared: AppSettings,
    private val remoteConfig: RemoteConfigManager
) {

    companion object {
        private const val DOMAIN = "share.example"
    }

    fun getDomain(): String = DOMAIN

    /**
     * The pairing id is stored under pairing_device, the key both resolvers read back, so the
     * writer and the readers must keep the same name. The long link is assembled locally, without
     * a network call.
     */
    private fun buildPairingLink(linkId: String): Uri {
        val installId = shared.installId.get()
        val link = Uri.Builder()
            .scheme("https")
            .encodedAuthority("pair.example")
            .path("/pair")
            .appendQueryParameter("pairing_device", linkId)
            .appendQueryParameter("name", installId)
            .build()

        return firebaseDynamicLinks
            .createDynamicLink()
            .setLink(link)
            .setDomainUriPrefix("https://" + getDomain())
            .setAndroidParameters(buildSocialInfoParameters())
            .setIosParameters(buildAndroidParameters())
            .setNavigationInfoParameters(buildNavigationParameters())
            .setSocialMetaTagParameters(buildAnalyticsParameters())
            .buildDynamicLink()
            .uri
    }

    private fun buildSocialInfoParameters(): DynamicLink.AndroidParameters =
        DynamicLink.AndroidParameters.Builder().build()

    private fun buildAndroidParameters(): DynamicLink.IosParameters =
        DynamicLink.IosParameters.Builder("com.example.monitor")
            .setAppStoreId(remoteConfig.appStoreId)
            .build()

    /**
     * With forced redirect enabled, the link redirects straight through instead of showing the
     * intermediate preview page.
     */
    private fun buildNavigationParameters(): DynamicLink.NavigationInfoParameters =
        DynamicLink.NavigationInfoParameters.Builder()
            .setForcedRedirectEnabled(true)
            .build()

    /**
     * Title and description come from string resources; the preview image URL comes from remote
     * config.
     */
    private fun buildAnalyticsParameters(): DynamicLink.SocialMetaTagParameters =
        DynamicLink.SocialMetaTagParameters.Builder()
            .setTitle(context.getString(ResourceIds.linkTitle))
            .setDescription(context.getString(ResourceIds.linkDescription))
            .setImageUrl(remoteConfig.dynamicLinkImage)
            .build()

    /**
     * buildPairingLink runs eagerly, before subscription. If shortening has not answered within
     * 3000 ms, the timeout error is turned into the long link. Failed shortening is handled the
     * same way, so this Single does not fail because of shortening.
     */
    fun createPairingShareLink(linkId: String): Single<String> {
        val link = buildPairingLink(linkId)
        logging.Logger.log("Created long dynamic link:" + link)

        // Falls back to the long link when shortening fails or times out
        return shortenLinkAsync(link)
            .timeout(3000, TimeUnit.MILLISECONDS)
            .onErrorReturn { fallbackLinkOnError(link, it) }
    }

    private fun fallbackLinkOnError(link: Uri, it: Throwable): String {
        logging.Logger.log("link shorten error = " + it.message)
        return link.toString()
    }

    private fun shortenLinkAsync(uri: Uri): Single<String> {
        return Single.create { shortenLinkEmit(uri, it) }
    }

    private fun shortenLinkEmit(link: Uri, emitter: SingleEmitter<String>) {
        // Failures arriving after the subscriber cancelled are not reported
        val isCancelled = Ref.BooleanRef()

        val builder = firebaseDynamicLinks.createDynamicLink().setLongLink(link).buildShortDynamicLink()
        builder
            .addOnSuccessListener { result: ShortDynamicLink ->
                logging.Logger.log("Link shorten success:" + result)
                val shortLink: Uri? = result.shortLink
                emitter.onSuccess(shortLink.toString())
            }
            .addOnFailureListener { exception ->
                if (!isCancelled.element) {
                    // In RxJava, an onError after disposal goes to the global error handler,
                    // whereas a late onSuccess is simply dropped. For that reason only the failure
                    // path checks the flag, which the timeout above can set.
                    emitter.onError(exception)
                }
            }

        emitter.setCancellable { isCancelled.element = true }
    }

    /**
     * Emits the pairing device id. Completes empty when the link resolves to no data or lacks the
     * parameter, and errors when resolution fails.
     */
    fun resolvePairingLink(uri: Uri): Maybe<String> {
        return Maybe.create { resolveLinkEmitter(uri, it) }
    }

    private fun resolveLinkEmitter(uri: Uri, emitter: MaybeEmitter<String>) {
        firebaseDynamicLinks.getDynamicLink(uri)
            .addOnSuccessListener { data: PendingDynamicLinkData? ->
                extractPairingDevice(emitter, data)
            }
            .addOnFailureListener { e: Exception ->
                onResolveError(emitter, e)
            }
    }

    private fun onResolveError(emitter: MaybeEmitter<String>, e: Exception) {
        emitter.onError(e)
    }

    /**
     * Null data, a null link and a missing parameter all lead to onComplete. An empty parameter
     * value is non-null, so it is emitted as a success.
     */
    private fun extractPairingDevice(emitter: MaybeEmitter<String>, data: PendingDynamicLinkData?) {
        val deepLink = data?.link
        val deviceId = deepLink?.getQueryParameter("pairing_device")
        if (deviceId != null) {
            emitter.onSuccess(deviceId)
        } else {
            emitter.onComplete()
        }
    }

    /**
     * The Tasks API removes listeners registered with an activity when that activity stops, so a
     * result that arrives later is not delivered to this Maybe.
     */
    fun getPairingDeviceFromIntent(activity: Activity): Maybe<String> {
        return Maybe.create { resolveFromActivity(activity, it) }
    }

    private fun resolveFromActivity(activity: Activity, emitter: MaybeEmitter<String>) {
        firebaseDynamicLinks.getDynamicLink(activity.intent)
            .addOnSuccessListener(activity) { linkData ->
                handleDynamicLinkResult(emitter, linkData)
            }
            .addOnFailureListener(activity) { exception ->
                emitError(emitter, exception)
            }
    }

    private fun emitError(emitter: MaybeEmitter<String>, exception: Exception) {
        emitter.onError(exception)
    }

    // Logs the campaign parameters of the link, then emits the pairing device if present
    private fun handleDynamicLinkResult(
        emitter: MaybeEmitter<String>,
        linkData: PendingDynamicLinkData?
    ) {
        // An intent without a dynamic link yields null data. The Maybe then completes empty before
        // anything is logged.
        val deepLink = linkData?.link
        if (deepLink == null) {
            emitter.onComplete()
            return
        }

        logging.Logger.log("Got dynamic link: $deepLink")

        // Each UTM parameter that is present becomes its own event, with the value under "name".
        // Example: utm_source=a&utm_medium=b logs two events and no campaign event.
        deepLink.getQueryParameter("utm_campaign")?.let { value ->
            Firebase.analytics.logEvent(
                "utm_campaign",
                ParametersBuilder().apply { param("name", value) }.bundle
            )
        }

        deepLink.getQueryParameter("utm_medium")?.let { value ->
            Firebase.analytics.logEvent(
                "utm_medium",
                ParametersBuilder().apply { param("name", value) }.bundle
            )
        }

        deepLink.getQueryParameter("utm_source")?.let { value ->
            Firebase.analytics.logEvent(
                "utm_source",
                ParametersBuilder().apply { param("name", value) }.bundle
            )
        }

        deepLink.getQueryParameter("pairing_device")?.let { value ->
            Firebase.analytics.logEvent(
                "received_shared_link",
                ParametersBuilder().bundle
            )
            // Returning here skips the final onComplete, so the emitter receives exactly one
            // terminal signal.
            return emitter.onSuccess(value)
        }

        emitter.onComplete()
    }
}
