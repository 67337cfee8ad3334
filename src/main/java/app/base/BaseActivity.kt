/*
 * Base activity that sets the screen orientation from a boolean resource, titles the action bar
 * with the concrete class name, and applies the stored language to the base context before any
 * resources load. Fragment helpers work by tag: addFragment tags each fragment with its class
 * name, and removeFragment and dismissDialog look fragments up by a tag the caller passes.
 */
package app.base

import android.content.Context
import android.content.pm.ActivityInfo
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.evlaria.babymonitor3g.app.App
import app.res.BoolRes
import logging.Logger
import java.util.Locale

abstract class BaseActivity : AppCompatActivity() {

    companion object {
        /**
         * Request code handed to the Play services error dialog, so the resolution result comes
         * back to onActivityResult under this value.
         */
        private const val PLAY_SERVICES_RESOLUTION_REQUEST = 300
    }

    /**
     * Container that addFragment uses when no resID is given.
     */
    abstract val containerId: Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestedOrientation = if (resources.getBoolean(BoolRes.LANDSCAPE))
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        else ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE

        // アクションバーのタイトルにクラス名をセットしておく
        supportActionBar?.title = javaClass.simpleName
    }

    fun addFragment(
        fragment: Fragment,
        resID: Int = containerId,
        isAddToBackStack: Boolean = false
    ) {
        // If a fragment with this class-name tag is already present, the call does nothing.
        if (supportFragmentManager.findFragmentByTag(fragment.javaClass.name) == null) {
            supportFragmentManager.beginTransaction()
                .replace(resID, fragment, fragment.javaClass.name).apply {
                    if (isAddToBackStack) addToBackStack(fragment.javaClass.name)
                }.also {
                    // Once resumed, commitNow is used only without a back stack, since it cannot
                    // be combined with addToBackStack. In any other state, commitAllowingStateLoss
                    // keeps a commit made after state saving from throwing.
                    if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                        if (isAddToBackStack) {
                            it.commit()
                        } else
                            it.commitNow()
                    } else
                        it.commitAllowingStateLoss()
                }
        }
    }

    /** Dismisses the dialog fragment shown under [tag], if there is one. */
    fun dismissDialog(tag: String) {
        (supportFragmentManager.findFragmentByTag(tag) as? DialogFragment)?.dismissAllowingStateLoss()
    }

    fun removeFragment(fragmentSimpleName: String) {
        // Matches the tag exactly; when no fragment carries it, nothing happens.
        val fragment = supportFragmentManager.findFragmentByTag(fragmentSimpleName)
        if (fragment != null) {
            Logger.log("supportFragmentManager.findFragmentByTag(fragmentSimpleName)")
            supportFragmentManager
                .beginTransaction()
                .remove(fragment)
                .commit()
        }
    }

    /**
     * Looks for the google play services on the device
     */
    protected fun checkPlayServices() {

        val googleAPI = GoogleApiAvailability.getInstance()
        val result = googleAPI.isGooglePlayServicesAvailable(this)
        if (result != ConnectionResult.SUCCESS) {
            // getErrorDialog can return null for a code it cannot resolve, so the dialog is
            // optional; the code is always recorded as a non-fatal exception.
            googleAPI.getErrorDialog(this, result, PLAY_SERVICES_RESOLUTION_REQUEST)?.show()

            FirebaseCrashlytics.getInstance()
                .recordException(Exception("Google service error code: $result"))
        }
    }


    override fun attachBaseContext(base: Context?) {
        // attachBaseContext runs before onCreate, so the language must be applied here for
        // resources to use it; a null base, or a null or empty code, keeps the given context.
        val code = base?.let {
            App.getApp(it).rxShared.languageCode.get()
        }

        if (code.isNullOrEmpty()) {
            super.attachBaseContext(base)
        } else {
            super.attachBaseContext(createLocalizedContext(base, code))
        }
    }

    private fun createLocalizedContext(baseContext: Context?, code: String): Context? {

        baseContext ?: return null

        val currentLocale = Locale(code)

        // Also becomes the process default, so Locale-based formatting elsewhere follows it.
        Locale.setDefault(currentLocale)

        // A copy, so only the locale changes and the original configuration is left as it was.
        val configuration: android.content.res.Configuration =
            android.content.res.Configuration(baseContext.resources.configuration)
        configuration.setLocale(currentLocale)
        return baseContext.createConfigurationContext(configuration)
    }

}
