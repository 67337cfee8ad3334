/*
 * Shows the parent settings screen from an XML preference resource, with dependencies injected
 * before inflation and the action bar title and up arrow set on each resume.
 */
package com.evlaria.babymonitor3g.ui.settings

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.preference.PreferenceFragmentCompat
import com.evlaria.babymonitor3g.app.App
import javax.inject.Inject
import com.evlaria.babymonitor3g.R
import app.settings.SharedPrefs as AppSettings

class ParentSettingsFragment : PreferenceFragmentCompat() {

    @Inject
    internal lateinit var rxShared: AppSettings

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        App.getApp(requireContext().applicationContext).component.inject(this)
        val keyId = R.xml.parent_settings
        setPreferencesFromResource(keyId, rootKey)
    }

    override fun onResume() {
        // Done on resume rather than on creation, so the title comes back when the user returns
        // from another screen that changed it.
        super.onResume()
        (activity as? AppCompatActivity)?.let {
            it.supportActionBar?.run {
                setTitle(R.string.title_parent_settings)
                setDisplayHomeAsUpEnabled(true)
            }
        }

    }
}
