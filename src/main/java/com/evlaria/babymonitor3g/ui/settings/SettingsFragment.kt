/*
 * Builds the settings screen from a preference resource and wires its click and change handlers.
 * Visibility of the subscription and personalized-ads entries is decided once at creation from
 * remote config, stored flags and consent state. While the fragment is resumed, streams from the
 * stored settings keep the summaries for device name, status and language current. All those
 * subscriptions go into one CompositeDisposable that onPause clears, so each onResume starts a
 * fresh set without duplicates. Injection in onCreatePreferences must run before any injected
 * field is read.
 */
package com.evlaria.babymonitor3g.ui.settings

import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import app.analytics.EventParams
import android.content.Context
import android.content.res.Resources
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.ConfigurationCompat
import androidx.preference.CheckBoxPreference
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import com.google.ads.consent.ConsentStatus
import com.evlaria.babymonitor3g.app.App
import com.evlaria.babymonitor3g.data.model.child_parent.PresetRole
import com.evlaria.babymonitor3g.heplers.ConsentHelper
import com.evlaria.babymonitor3g.ui.main.MainActivity
import com.evlaria.babymonitor3g.ui.settings.subscription.SubscriptionFragmentNew
import com.evlaria.babymonitor3g.ui.settings.subscription.SubscriptionFragmentOct2022
import io.reactivex.rxjava3.disposables.CompositeDisposable
import javax.inject.Inject
import app.settings.SharedPrefs as AppSettings
import remoteconfig.RemoteConfigManager
import app.res.ArrayRes
import app.res.ColorIds
import app.res.ResourceIds
import io.reactivex.rxjava3.kotlin.combineLatest
import io.reactivex.rxjava3.kotlin.plusAssign
import io.reactivex.rxjava3.kotlin.subscribeBy
import app.util.toFlowableBuffered
import com.evlaria.babymonitor3g.R

class SettingsFragment : PreferenceFragmentCompat() {

    @Inject
    lateinit var rxShared: AppSettings

    @Inject
    lateinit var remoteConfig: RemoteConfigManager

    @Inject
    lateinit var consentHelper: ConsentHelper

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        val appContext = requireContext().applicationContext
        // Must come first: the three lateinit fields are read further down in this method and in
        // onResume.
        App.getApp(appContext).component.inject(this)
        setPreferencesFromResource(ColorIds.settingsPreferences, rootKey)
        findPreference<Preference>(getString(ResourceIds.hiddenPrefKey))?.let {
            it.isVisible = false
        }
        preferenceScreen.findPreference<Preference>(getString(ResourceIds.promoCodePrefKey))
            ?.setOnPreferenceClickListener(::showPromoCodeDialog)

        // The preference's fragment class name decides which screen opens when it is tapped, so
        // the remote config flag picks between the two subscription designs here.
        preferenceScreen.findPreference<Preference>(getString(ResourceIds.subscriptionPrefKey))?.run {
            fragment = if (remoteConfig.isOct2022SubscriptionDesign) {
                SubscriptionFragmentOct2022::class.java.name
            } else {
                SubscriptionFragmentNew::class.java.name
            }
            isVisible = !remoteConfig.isHideSubscriptionAfterPurchase
        }

        // Returning true from the listener lets the ListPreference store the new value, and
        // MainActivity then restarts in settings.
        findLanguagePreference()?.setOnPreferenceChangeListener(::onMainPreferenceChange)
        findDeviceNamePreference()?.let {
            it.setOnPreferenceClickListener(::showDeviceNameDialog)
        }
        // The checkbox is shown only when all three hold: cameraActive is true, audioPlaying is
        // false and the user is in the EEA; in every other case it is hidden. Its checked state
        // mirrors whether the current consent status is PERSONALIZED.
        if (
            rxShared.cameraActive.get() &&
            !rxShared.audioPlaying.get() &&
            consentHelper.isInEea
        ) {
            findPersonalizedAdsPreference()?.let {
                it.isVisible = true
                it.isChecked = consentHelper.consentStatus == ConsentStatus.PERSONALIZED
                it.setOnPreferenceChangeListener(::onPersonalizedAdsChanged)
            }
        } else {
            findPersonalizedAdsPreference()?.let { it.isVisible = false }
        }
    }

    /**
     * Cleared rather than disposed on pause, so the same container can take new subscriptions on
     * the next onResume.
     */
    private val compositeDisposable = CompositeDisposable()

    override fun onPause() {
        compositeDisposable.clear()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()

        (activity as? AppCompatActivity)?.let { activity ->
            activity.supportActionBar?.let { actionBar ->
                actionBar.setDisplayHomeAsUpEnabled(false)
                actionBar.setTitle(ResourceIds.settingsTitle)
            }
        }

        // Subscriptions are made only while a context is attached; the captured context is reused
        // by the language summary.
        context?.let { context ->
            compositeDisposable.plusAssign(
                rxShared.installId
                    .toFlowableBuffered()
                    .subscribeBy(onNext = ::updateDeviceNameSummary)
            )

            // combineLatest waits until both streams have emitted once, then emits a pair on every
            // change of either, and each pair becomes a label.
            compositeDisposable.plusAssign(
                rxShared.cloudSyncPending.toFlowableBuffered()
                    .combineLatest(rxShared.presetRole.toFlowableBuffered())
                    .map { (cloudSyncPending, presetRole) ->
                        getRoleLabel(cloudSyncPending, presetRole)
                    }.subscribeBy(onNext = ::updateStatusSummary)
            )

            // distinctUntilChanged skips repeated codes, so the summary is recomputed only when
            // the code actually changes.
            compositeDisposable.plusAssign(
                rxShared.languageCode.asObservable().distinctUntilChanged()
                    .subscribeBy(onNext = { code -> updateLanguageSummary(context, code) })
            )
        }
    }

    private fun showPromoCodeDialog(preference: Preference): Boolean {
        activity?.supportFragmentManager?.let {
            PromoCodeDialog().show(it, PromoCodeDialog.getTag())
        }
        return true
    }

    private fun onMainPreferenceChange(preference: Preference, newValue: Any?): Boolean {
        (activity as? MainActivity)?.restartInSettings()
        return true
    }

    private fun showDeviceNameDialog(preference: Preference): Boolean {
        DeviceNameDialog().show(requireActivity().supportFragmentManager, DeviceNameDialog.getTag())
        return true
    }

    /**
     * A non-Boolean value is ignored but still accepted by returning true; the analytics event is
     * logged only when personalization is switched off.
     */
    private fun onPersonalizedAdsChanged(preference: Preference, newValue: Any?): Boolean {
        (newValue as? Boolean)?.let { isPersonalized ->
            consentHelper.setPersonalized(isPersonalized)
            if (!isPersonalized) {
                Firebase.analytics
                    .logEvent("Set_non_personalized", EventParams().bundle)
            }
        }
        return true
    }

    /**
     * For example, pending true with CHILD gives the child label, while pending false gives the
     * no-role label whatever the role is; the chosen resource id is then resolved through
     * getString.
     */
    private fun getRoleLabel(cloudSyncPending: Boolean, presetRole: PresetRole): String = (
        if (cloudSyncPending) {
            when (presetRole) {
                PresetRole.PARENT -> ResourceIds.roleParentLabel
                PresetRole.CHILD -> ResourceIds.roleChildLabel
            }
        } else {
            ResourceIds.noRoleLabel
        }
        ).let(::getString)

    private fun findDeviceNamePreference(): Preference? =
        preferenceScreen.findPreference(getString(ResourceIds.deviceNamePrefKey))
    private fun findLanguagePreference(): ListPreference? =
        preferenceScreen.findPreference(getString(R.string.key_create_device_token))
    private fun findPersonalizedAdsPreference(): CheckBoxPreference? =
        preferenceScreen.findPreference(getString(ResourceIds.personalizedAdsPrefKey))

    private fun findStatusPreference(): Preference? =
        preferenceScreen.findPreference(getString(ResourceIds.statusPrefKey))

    private fun updateStatusSummary(status: String) {
        findStatusPreference()?.summary = status
    }

    private fun updateLanguageSummary(context: Context, languageCode: String) {
        val languageCodes = context.resources.getStringArray(ArrayRes.languageCodes)
        // Uses the first system locale's language, or "en" when the locale list has no first
        // entry.
        val defaultLanguage = ConfigurationCompat.getLocales(Resources.getSystem().configuration)
            .get(0)?.language ?: "en"
        // An empty code means the system language if supported, otherwise English
        val checkIndex = if (defaultLanguage in languageCodes) {
            defaultLanguage
        } else {
            "en"
        }
        // With an empty stored code and a system language "de" that appears in the codes array,
        // the index of "de" is used; if the system language is missing from the array, the index
        // of "en" is used. A non-empty stored code is looked up directly.
        val languageCodeIndex = languageCodes.indexOf(
            if (languageCode.isEmpty()) checkIndex
            else languageCode
        )
        val languageTitles = context.resources.getStringArray(ArrayRes.languageTitles)

        // The titles array is read at the position found in the codes array, so the two arrays
        // must stay in the same order.
        findLanguagePreference()?.summary = languageTitles[languageCodeIndex]
    }

    private fun updateDeviceNameSummary(value: String) {
        findDeviceNamePreference()?.summary = value
    }
}
