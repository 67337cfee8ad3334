package app.sharing

import android.app.Activity
import android.content.Context
import android.net.Uri
import app.res.ResourceIds
import app.settings.AppSettings
import com.google.firebase.crashlytics.FirebaseCrashlytics
import kotlin.jvm.internal.Ref
import java.util.concurrent.TimeUnit
import q3.b_2
import r6.A_2
import r6.B_2
import r6.n_2
import r6.o_2
import remoteconfig.RemoteConfigManager

class DynamicLinkRepository(
    private val auth: AuthService,
    private val crashlytics: FirebaseCrashlytics,
    private val context: Context,
    private val firebaseDynamicLinks: b_2,
    private val shared: AppSettings,
    private val remoteConfig: RemoteConfigManager
) {

    companion object {
        private const val DOMAIN = "share.example"
    }

    fun getDomain(): String = DOMAIN

    /**
     * The long link carries linkId as pairing_device and the install id as name. Both resolve
     * paths read pairing_device back, so the key must match on every side.
     */
    private fun buildPairingLink(linkId: String): Uri {
        val installId = shared.getInstallId().get()
        val link = Uri.Builder()
            .scheme("https")
            .encodedAuthority("pair.example")
            .path("/pair")
            .appendQueryParameter("pairing_device", linkId)
            .appendQueryParameter("name", installId)
            .build()

        return firebaseDynamicLinks
            .a()
            .f(link)
            .d("https://" + getDomain())
            .c(buildSocialInfoParameters())
            .e(buildAndroidParameters())
            .h(buildNavigationParameters())
            .i(buildAnalyticsParameters())
            .a()
            .a()
    }

    private fun buildSocialInfoParameters(): q3.a_2.b_2 =
        q3.a_2.b_2.a_3().a()

    private fun buildAndroidParameters(): q3.a_2.d =
        q3.a_2.d.a_3("com.example.monitor")
            .b(remoteConfig.getAppStoreId())
            .a()

    private fun buildNavigationParameters(): q3.a_2.e_2 =
        q3.a_2.e_2.a_3()
            .b(true)
            .a()

    private fun buildAnalyticsParameters(): q3.a_2.f_2 =
        q3.a_2.f_2.a_3()
            .b(context.getString(ResourceIds.linkTitle))
            .d(context.getString(ResourceIds.linkDescription))
            .c(remoteConfig.getDynamicLinkImage())
            .a()

    fun createPairingShareLink(linkId: String): A_2<String> {
        val link = buildPairingLink(linkId)
        f8.a_2.b("Created long dynamic link:" + link)

        // Falls back to the long link when shortening fails or times out
        return shortenLinkAsync(link)
            .J(3000, TimeUnit.MILLISECONDS)
            .C { fallbackLinkOnError(link, it) }
    }

    private fun fallbackLinkOnError(link: Uri, it: Throwable): String {
        f8.a_2.b("link shorten error = " + it.message)
        return link.toString()
    }

    private fun shortenLinkAsync(uri: Uri): A_2<String> {
        return A_2.e { shortenLinkEmit(uri, it) }
    }

    private fun shortenLinkEmit(link: Uri, emitter: B_2<String>) {
        // Failures arriving after the subscriber cancelled are not reported
        val isCancelled = Ref.BooleanRef()

        val builder = firebaseDynamicLinks.a().g(link).b()
        builder
            .addOnSuccessListener { result: q3.d ->
                f8.a_2.b("Link shorten success:" + result)
                val shortLink: Uri? = result.e()
                emitter.onSuccess(shortLink.toString())
            }
            .addOnFailureListener { exception ->
                if (!isCancelled.element) {
                    emitter.onError(exception)
                }
            }

        emitter.a { isCancelled.element = true }
    }

    fun resolvePairingLink(uri: Uri): n_2<String> {
        return n_2.d { resolveLinkEmitter(uri, it) }
    }

    /**
     * Emits the pairing device when present. It completes empty when there is no deep link or no
     * pairing_device, and errors only when resolving itself fails.
     */
    private fun resolveLinkEmitter(uri: Uri, emitter: o_2<String>) {
        firebaseDynamicLinks.c(uri)
            .addOnSuccessListener { data: q3.c? ->
                extractPairingDevice(emitter, data)
            }
            .addOnFailureListener { e: Exception ->
                onResolveError(emitter, e)
            }
    }

    private fun onResolveError(emitter: o_2<String>, e: Exception) {
        emitter.onError(e)
    }

    private fun extractPairingDevice(emitter: o_2<String>, data: q3.c?) {
        val deepLink = data?.a()
        val deviceId = deepLink?.getQueryParameter("pairing_device")
        if (deviceId != null) {
            emitter.onSuccess(deviceId)
        } else {
            emitter.onComplete()
        }
    }

    fun getPairingDeviceFromIntent(activity: Activity): n_2<String> {
        return n_2.d { resolveFromActivity(activity, it) }
    }

    /**
     * Listeners are registered with the activity, so the Play Services Task API removes them when
     * the activity stops.
     */
    private fun resolveFromActivity(activity: Activity, emitter: o_2<String>) {
        firebaseDynamicLinks.b(activity.intent)
            .addOnSuccessListener(activity) { linkData ->
                handleDynamicLinkResult(emitter, linkData)
            }
            .addOnFailureListener(activity) { exception ->
                emitError(emitter, exception)
            }
    }

    private fun emitError(emitter: o_2<String>, exception: Exception) {
        emitter.onError(exception)
    }

    // Logs the campaign parameters of the link, then emits the pairing device if present
    private fun handleDynamicLinkResult(
        emitter: o_2<String>,
        linkData: q3.c?
    ) {
        // A null deep link means the intent held no dynamic link, and the stream completes without
        // a value.
        val deepLink = linkData?.a()
        if (deepLink == null) {
            emitter.onComplete()
            return
        }

        f8.a_2.b("Got dynamic link: $this")

        // Each utm parameter that is present is logged as its own event, with its value under
        // "name". Absent parameters log nothing.
        deepLink.getQueryParameter("utm_campaign")?.let { value ->
            Q2.a_2.a(X3.a_2.a).logEvent(
                "utm_campaign",
                Q2.b_2().apply { c("name", value) }.a()
            )
        }

        deepLink.getQueryParameter("utm_medium")?.let { value ->
            Q2.a_2.a(X3.a_2.a).logEvent(
                "utm_medium",
                Q2.b_2().apply { c("name", value) }.a()
            )
        }

        deepLink.getQueryParameter("utm_source")?.let { value ->
            Q2.a_2.a(X3.a_2.a).logEvent(
                "utm_source",
                Q2.b_2().apply { c("name", value) }.a()
            )
        }

        // The pairing device is logged without its value and then emitted. Reaching the onComplete
        // below means no pairing_device was present.
        deepLink.getQueryParameter("pairing_device")?.let { value ->
            Q2.a_2.a(X3.a_2.a).logEvent(
                "received_shared_link",
                Q2.b_2().a()
            )
            return emitter.onSuccess(value)
        }

        emitter.onComplete()
    }
}
