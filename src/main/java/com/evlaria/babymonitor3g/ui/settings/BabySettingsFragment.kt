/*
 * Builds the baby-side settings from an XML preference resource and keeps the silent-mode list
 * preference's summary in step with its value. Picking a mode that mutes sounds opens the system
 * notification policy access screen. On return, if access is still missing, the summary and the
 * stored mode are reset to DISABLED.
 */
package com.evlaria.babymonitor3g.ui.settings

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import androidx.activity.result.contract.ActivityResultContract
import androidx.appcompat.app.AppCompatActivity
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import com.evlaria.babymonitor3g.app.App
import com.evlaria.babymonitor3g.data.model.SilentMode
import com.evlaria.babymonitor3g.data.model.SilentMode.ALL
import com.evlaria.babymonitor3g.data.model.SilentMode.DISABLED
import com.evlaria.babymonitor3g.data.model.SilentMode.NO_SOUNDS
import app.ui.extensions.notificationManager
import javax.inject.Inject
import com.evlaria.babymonitor3g.R
import app.settings.SharedPrefs as AppSettings

class BabySettingsFragment : PreferenceFragmentCompat() {

    @Inject
    internal lateinit var rxShared: AppSettings

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        val app = App.getApp(requireContext().applicationContext)
        app.component.inject(this)
        val keyId = R.xml.baby_settings
        setPreferencesFromResource(keyId, rootKey)
        getModePreference()?.run {
            // A stored value that SilentMode.get cannot match yields null, so the summary falls
            // back to the DISABLED text.
            val silentMode = SilentMode.get(value)
            summary = getModeSummary(silentMode ?: DISABLED)
            // The listener's Boolean decides whether the new value is saved, and onModeChanged
            // returns false for values it cannot parse.
            setOnPreferenceChangeListener { preference, value ->
                onModeChanged(this, this@BabySettingsFragment, preference, value)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        (activity as? AppCompatActivity)?.let {
            it.supportActionBar?.run {
                setTitle(R.string._title_settings)
                setDisplayHomeAsUpEnabled(true)
            }
        }
    }

    private fun requestNotificationPolicyAccess() {
        activity?.let {
            // Only opens the system screen when access is missing, so picking a muting mode again
            // after access is granted does nothing more.
            if (!it.notificationManager.isNotificationPolicyAccessGranted) {
                policyLauncher.launch(Unit)
            }
        }
    }

    /**
     * Registered as a property initializer so it exists before the fragment is created, as the
     * Activity Result API requires.
     */
    private val policyLauncher = registerForActivityResult(PolicyAccessContract()) { result ->
        handlePolicyResult(this, result)
    }

    private fun getModePreference() =
            preferenceScreen.findPreference<ListPreference>(getString(R.string.key_last_room_name))

    private fun getModeSummary(silentMode: SilentMode) =
            getString(
                    when (silentMode) {
                        DISABLED -> R.string.mode_disabled
                        NO_SOUNDS -> R.string.mode_no_sounds
                        ALL -> R.string.mode_all
                    })

    private class PolicyAccessContract : ActivityResultContract<Unit, Boolean>() {
        override fun createIntent(context: Context, input: Unit): Intent {
            return Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS)
        }

        override fun parseResult(resultCode: Int, intent: Intent?): Boolean {
            return resultCode == Activity.RESULT_OK
        }
    }

    companion object {
        // Reverts silent mode to DISABLED if policy access is still not granted
        private fun handlePolicyResult(fragment: BabySettingsFragment, result: Boolean) {
            fragment.activity?.notificationManager?.let {
                if (!it.isNotificationPolicyAccessGranted) {
                    fragment.getModePreference()?.run {
                        summary = fragment.getModeSummary(DISABLED)
                    }
                    // Stores the enum name of DISABLED through rxShared.lastRoomName, matching the
                    // summary set just above.
                    fragment.rxShared.lastRoomName.set(DISABLED.name)
                }
            }
        }

        private fun onModeChanged(
                modePref: ListPreference, fragment: BabySettingsFragment, preference: Preference,
                newValue: Any?
        ): Boolean {
            // A non-String value, or one SilentMode.get cannot map, gives null, and returning
            // false keeps the old value; for example, a null newValue changes nothing.
            val newMode = SilentMode.get(newValue as? String)
            newMode ?: return false
            modePref.summary = fragment.getModeSummary(newMode)
            // DISABLED needs no policy access, so only ALL and NO_SOUNDS trigger the request. The
            // change is accepted either way, before the user answers.
            if (newMode == ALL || newMode == NO_SOUNDS) {
                fragment.requestNotificationPolicyAccess()
            }
            return true
        }
    }
}
