/*
 * Android helpers on Context and Activity for permission checks, navigation bar height, colour and
 * drawable lookup, orientation, status bar styling, opening store pages and sharing a deep link.
 * The navigation bar height combines a framework dimension with hasNavigationBar and ViewUtils.
 * When no activity can handle an intent, the helpers that catch ActivityNotFoundException report
 * it through recordException and tell the user with a toast or dialog. The helpers keep no shared
 * state, so they can be called in any order.
 */
package app.data.firebase

import android.annotation.SuppressLint
import android.app.Activity
import android.app.PendingIntent
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.WindowManager
import android.widget.Toast

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat

import app.ui.extensions.createDialogWithMessage
import org.jetbrains.anko.AlertBuilder
import app.res.ResourceIds
import com.squareup.phrase.Phrase

/**
 * Returns true only when every listed permission is granted. With no arguments, all() returns
 * true.
 */
fun Context.hasPermissions(vararg permission: String): Boolean = permission.all(this::hasPermission)

/**
 * Each permission is granted only when checkSelfPermission returns exactly PERMISSION_GRANTED. Any
 * other result counts as denied.
 */
fun Context.hasPermission(permission: String): Boolean =
    ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED

fun Context.getNavigationBarHeight(): Int {
    // get the navigation bar size
    @SuppressLint("InternalInsetResource")
    val resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android")
    // getIdentifier returns 0 for an unknown name, so the height is read only when the resource
    // exists, the system says a bar is shown, and ViewUtils does not report it hidden. In every
    // other case the result is 0.
    return if (resourceId > 0 && hasNavigationBar() && !ViewUtils.isNavigationBarHidden()) {
        resources.getDimensionPixelSize(resourceId)
    } else {
        0
    }
}

/**
 * Returns the resolved colour as a packed ARGB Int, not the resource id.
 */
fun Context.getColorCompat(@ColorRes colorRes: Int) = ContextCompat.getColor(this, colorRes)

fun Context.getDrawableCompat(@DrawableRes drawableRes: Int): Drawable? {
    // AppCompatResources also handles vector drawables on older platforms. Its nullable result is
    // returned as is.
    return AppCompatResources.getDrawable(this, drawableRes)
}

fun Context.hasNavigationBar(): Boolean {
    @SuppressLint("InternalInsetResource")
    val resourceId = resources.getIdentifier("config_showNavigationBar", "bool", "android")
    // A missing config_showNavigationBar resource, where the identifier is 0, is treated as having
    // no navigation bar.
    return if (resourceId > 0) {
        resources.getBoolean(resourceId)
    } else {
        false
    }
}

/**
 * Only ORIENTATION_PORTRAIT counts, so landscape and undefined orientations both return false.
 */
fun Context.isPortrait() = resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT

fun Activity.openSubscriptions(sku: String) {
    try {
        // The URL targets the store's subscription page for the given sku and this app's own
        // package name.
        val url = "https://play.google.com/store/account/subscriptions?sku=$sku&package=$packageName"
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    } catch (e: ActivityNotFoundException) {
        // If no app can open the URL, the user sees a long toast and the exception is recorded
        // instead of crashing.
        Toast.makeText(this, ResourceIds.subscriptionsOpenError, Toast.LENGTH_LONG).show()
        e.recordException()
    }
}

fun Context.openPlayStore() {
    try {
        // Tries the market: scheme first and, if no activity handles it, opens the https store
        // page in a browser.
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://")))
    } catch (e: ActivityNotFoundException) {
        startActivity(
            Intent(
                Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/")
            )
        )
    }
}

fun Activity.setStatusBarStyle(@ColorRes colorRes: Int, lightStatusBar: Boolean) {
    window.apply {
        // The statusBarColor set on the next line only takes effect while the window draws its own
        // system bar backgrounds, which this flag enables.
        addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        statusBarColor = getColorCompat(colorRes)
        if (lightStatusBar) {
            // Light mode assigns this bit alone and replaces every other visibility flag. The else
            // branch clears only this bit and keeps the rest.
            decorView.systemUiVisibility = 0x00002000
        } else {
            decorView.systemUiVisibility = decorView.systemUiVisibility and 0x00002000.inv()
        }
    }
}

fun Activity.shareDeepLink(deepLink: String, userName: String) {
    val actionIntent = Intent("share_deep_link_action")
    // The chooser is given this broadcast PendingIntent as its IntentSender, so picking a target
    // sends a broadcast with action share_deep_link_action. FLAG_UPDATE_CURRENT reuses request
    // code 1001 and updates it, and FLAG_IMMUTABLE stops receivers from altering it.
    val broadcastIntent = PendingIntent.getBroadcast(
        this,
        1001,
        actionIntent,
        PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
    )
    try {
        val subject = getString(ResourceIds.shareSubject)
        val chooserTitle = getString(ResourceIds.shareChooserTitle)
        // Each piece is formatted in its own try. A formatting failure is recorded and the piece
        // becomes empty, so sharing still goes ahead.
        val header: CharSequence = try {
            Phrase.from(this, ResourceIds.shareHeaderTemplate)
                .put("app_name", getString(ResourceIds.appName))
                .put("desc", getString(ResourceIds.shareHeaderDescription))
                .format()
        } catch (e: IllegalArgumentException) {
            e.recordException()
            ""
        }
        val description: CharSequence = try {
            // userName is inserted through getString format arguments into both the steps text and
            // step three.
            Phrase.from(this, ResourceIds.shareStepsTemplate)
                .put("steps", getString(ResourceIds.shareSteps, userName))
                .put("step_one", getString(ResourceIds.shareStepOne))
                .put("step_two", getString(ResourceIds.shareStepTwo))
                .put("step_three", getString(ResourceIds.shareStepThree, userName))
                .format()
        } catch (e: IllegalArgumentException) {
            e.recordException()
            ""
        }
        val text = try {
            // Combines the header, deep link and description into the final text. If this template
            // fails, the shared text is empty, but the intent is still sent.
            Phrase.from(this, ResourceIds.shareTextTemplate)
                .put("header", header)
                .put("link", deepLink)
                .put("desc", description)
                .format()
                .toString()
        } catch (e: IllegalArgumentException) {
            e.recordException()
            ""
        }
        // Builds a plain-text SEND intent carrying the subject and the composed text.
        val shareIntent: Intent = Intent().apply {
            action = Intent.ACTION_SEND
            putExtra(Intent.EXTRA_SUBJECT, subject)
            putExtra(
                Intent.EXTRA_TEXT,
                text
            )
            type = "text/plain"
        }
        val chooserIntent = Intent.createChooser(
            shareIntent,
            chooserTitle,
            broadcastIntent.intentSender
        )
        startActivity(chooserIntent)
    } catch (e: ActivityNotFoundException) {
        // If no activity can show the chooser, the exception is recorded and a dialog with an OK
        // button shows the error.
        e.recordException()
        val error = getString(ResourceIds.shareAppNotFoundError)
        createDialogWithMessage(error) {
            buildOkAlert()
        }.show()
    }
}

private fun AlertBuilder<*>.buildOkAlert() {
    // DialogInterface::dismiss fits the button's click callback, so pressing OK simply closes the
    // dialog.
    positiveButton(android.R.string.ok, DialogInterface::dismiss)
}
