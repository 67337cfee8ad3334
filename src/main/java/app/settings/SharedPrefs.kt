package app.settings

import android.content.Context
import androidx.annotation.StringRes
import androidx.preference.PreferenceManager
import app.alerts.NotificationMode
import com.evlaria.babymonitor3g.R
import app.util.toFlowableBuffered
import com.evlaria.babymonitor3g.app.App
import com.evlaria.babymonitor3g.data.model.Optional
import com.evlaria.babymonitor3g.data.model.asOptional
import com.evlaria.babymonitor3g.data.model.child_parent.PresetRole
import com.evlaria.babymonitor3g.data.model.child_parent.Resolution
import com.f2prateek.rx.preferences2.Preference
import com.f2prateek.rx.preferences2.Preference as g_2
import com.f2prateek.rx.preferences2.RxSharedPreferences
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.kotlin.Flowables

/**
 * Each entry is created on first access and then reused. Creators take the instance explicitly as
 * settings, and all of them go through preferences.
 */
class SharedPrefs(private val appContext: Context) {
	
	//region Declarations
	val notificationsEnabled: g_2<Boolean> by lazy { createNotificationsEnabled(this) }
	val deviceId: g_2<String> by lazy { createDeviceId(this) }
	val presetRole: g_2<PresetRole> by lazy { createPresetRole(this) }
	val cloudSyncPending: g_2<Boolean> by lazy { createCloudSyncPending(this) }
	val vibrateEnabled: g_2<Boolean> by lazy { createBlinkEnabled(this) }
	val sleepMode: g_2<Boolean> by lazy { createSleepMode(this) }
	val pipEnabled: g_2<Boolean> by lazy { createPipEnabled(this) }
	val soundEnabled: g_2<Boolean> by lazy { createMicEnabled(this) }
	val ringerState: g_2<Int> by lazy { createRingerState(this) }
	val installId: g_2<String> by lazy { createInstallId(this) }
	val roomId: g_2<String> by lazy { createRoomId(this) }
	val micEnabled: g_2<Boolean> by lazy { createPresetRoleUnused(this) }
	val videoEnabled: g_2<Boolean> by lazy { createVideoEnabled(this) }
	val messagingToken: g_2<String> by lazy { createMessagingToken(this) }
	val freeTrialUsed: g_2<Boolean> by lazy { createFreeTrialUsed(this) }
	val loginAttempts: g_2<Int> by lazy { createLoginAttempts(this) }
	val onboardingDone: g_2<Boolean> by lazy { createOnboardingDone(this) }
	val lastSeenTimestamp: g_2<Long> by lazy { createLastSeenTimestamp(this) }
	val lastStartTime: g_2<Long> by lazy { createLastStartTime(this) }
	val cameraActive: g_2<Boolean> by lazy { createCameraActive(this) }
	val serverOnline: g_2<Boolean> by lazy { createSoundEnabled(this) }
	val audioPlaying: g_2<Boolean> by lazy { createAudioPlaying(this) }
	val graceSku: g_2<String> by lazy { createGraceSku(this) }
	val hasSubscription: g_2<Boolean> by lazy { createHasSubscription(this) }
	val feedbackSent: g_2<Boolean> by lazy { createFeedbackSent(this) }
	val debugMode: g_2<Boolean> by lazy { createDebugMode(this) }
	val analyticsEnabled: g_2<Boolean> by lazy { createAnalyticsEnabled(this) }
	val blinkOnAwake: g_2<Boolean> by lazy { createBlinkOnAwake(this) }
	val backgroundPolicy: Preference<NotificationMode> by lazy { createBackgroundPolicy(this) }
	val batteryPolicy: Preference<NotificationMode> by lazy { createBatteryPolicy(this) }
	val streamPolicy: Preference<NotificationMode> by lazy { createStreamPolicy(this) }
	val wifiPolicy: Preference<NotificationMode> by lazy { createWifiPolicy(this) }
	val recordPolicy: Preference<NotificationMode> by lazy { createRecordPolicy(this) }
	val autoStart: g_2<Boolean> by lazy { createAutoStart(this) }
	val screenOn: g_2<Boolean> by lazy { createScreenOn(this) }
	val lastRoomName by lazy { createLastRoomName(this) }
	val deviceToken by lazy { createDeviceToken(this) }
	val alertsEnabled: g_2<Boolean> by lazy { createAlertsEnabled(this) }
	val previousAppVersion: g_2<String> by lazy { createPreviousAppVersion(this) }
	val hasPurchases: g_2<Boolean> by lazy { createHasPurchases(this) }
	val sendPurchaseSecondDevice: g_2<Boolean> by lazy { createSendPurchaseSecondDevice(this) }
	val sendBothDevPurchases: g_2<Boolean> by lazy { createSendBothDevPurchases(this) }
	val previousStart: g_2<Long> by lazy { createPreviousStart(this) }
	val tooFastRestartCount: g_2<Int> by lazy { createTooFastRestartCount(this) }
	val pinCodeSet: g_2<Boolean> by lazy { createPinCodeSet(this) }
	val proOffered: g_2<Boolean> by lazy { createProOffered(this) }
	val videoResolution: g_2<Resolution> by lazy { createVideoResolution(this) }
	val autoLaunch: g_2<Boolean> by lazy { createAutoLaunch(this) }
	val previousUserId: g_2<String> by lazy { createPreviousUserId(this) }
	val shouldUpdateConfig: g_2<Boolean> by lazy { createShouldUpdateConfig(this) }
	val eventsClickCount: g_2<Long> by lazy { createEventsClickCount(this) }
	val cancellationMessage: g_2<String> by lazy { createCancellationMessage(this) }
	val isInPipMode: g_2<Boolean> by lazy { createIsInPipMode(this) }
	val parentActivityVisible: g_2<Boolean> by lazy { createParentActivityVisible(this) }
	val firstAwakeShown: g_2<Boolean> by lazy { createFirstAwakeShown(this) }
	val lastErrorCode: g_2<Int> by lazy { createLastErrorCode(this) }
	/**
	 * Every property above reads this one while being created. That only works because all of them
	 * are lazy; an eager initializer above would run before this property exists, since properties
	 * initialize in declaration order.
	 */
	private val preferences: RxSharedPreferences by lazy { createPreferences(this) }
	private val presetRoleConverter: PresetRole.Converter by lazy { createPresetRoleConverter() }
	private val blinkEnabled: g_2<Boolean> by lazy { createVibrateEnabled(this) }
	private val pingIntervalSetting: g_2<String> by lazy { createPingIntervalSetting(this) }
	private val cancellationEnabled: g_2<Boolean> by lazy { createCancellationEnabled(this) }
	private val notificationsMuted: g_2<Boolean> by lazy { createNotificationsMuted(this) }
	private val pinCode: g_2<Boolean> by lazy { createPinCode(this) }
	private val devicePairing by lazy { createDevicePairing(this) }
	private val purchasesMigrated: g_2<Boolean> by lazy { createPurchasesMigrated(this) }
	private val lastSyncTime: g_2<Long> by lazy { createLastSyncTime(this) }
	//endregion
	
	//region Functions
	private fun createAnalyticsEnabled(settings: SharedPrefs): g_2<Boolean> =
		settings.preferences.getBoolean(settings.resolveKey(R.string.key_analytics), true)
	
	private fun createDebugMode(settings: SharedPrefs): g_2<Boolean> =
		settings.preferences.getBoolean(settings.resolveKey(R.string.key_can_debug_mode), true)
	
	/**
	 * Literal keys like this one are matched against values already on the device. Renaming one
	 * leaves the old value behind and falls back to the default.
	 */
	private fun createFeedbackSent(settings: SharedPrefs): g_2<Boolean> =
		settings.preferences.getBoolean("NEW_FEEDBACK_MESSAGE_SENT", false)
	
	private fun createAlertsEnabled(settings: SharedPrefs): g_2<Boolean> =
		settings.preferences.getBoolean(settings.resolveKey(R.string.key_is_alerts_enabled), false)
	
	private fun createGraceSku(settings: SharedPrefs): g_2<String> =
		settings.preferences.getString("grace_sku", "")
	
	/**
	 * 2 is returned until a ringer state has been stored.
	 */
	private fun createRingerState(settings: SharedPrefs): g_2<Int> =
		settings.preferences.getInteger("RINGER_STATE_PREF", 2)
	
	private fun createSoundEnabled(settings: SharedPrefs): g_2<Boolean> =
		settings.preferences.getBoolean(settings.resolveKey(R.string.key_is_sound_enabled), true)
	
	private fun createAudioPlaying(settings: SharedPrefs): g_2<Boolean> =
		settings.preferences.getBoolean(settings.resolveKey(R.string.key_is_audio_playing), false)
	
	/**
	 * No default or explicit type is given here, so the property type is whatever this call
	 * returns. The same holds for lastRoomName and devicePairing.
	 */
	private fun createDeviceToken(settings: SharedPrefs) =
		settings.preferences.getString(settings.resolveKey(R.string.key_create_device_token))
	
	private fun createLastRoomName(settings: SharedPrefs) =
		settings.preferences.getString(settings.resolveKey(R.string.key_last_room_name))
	
	private fun createLastStartTime(settings: SharedPrefs): g_2<Long> =
		settings.preferences.getLong(settings.resolveKey(R.string.key_last_start_time), 0L)
	
	private fun createLastSyncTime(settings: SharedPrefs): g_2<Long> =
		settings.preferences.getLong(settings.resolveKey(R.string.key_last_sync_time), 0L)
	
	private fun createLastSeenTimestamp(settings: SharedPrefs): g_2<Long> =
		settings.preferences.getLong(settings.resolveKey(R.string.key_last_seen_timestamp), 0L)
	
	private fun createLoginAttempts(settings: SharedPrefs): g_2<Int> =
		settings.preferences.getInteger(settings.resolveKey(R.string.key_login_attempts_info), 0)
	
	private fun createSleepMode(settings: SharedPrefs): g_2<Boolean> =
		settings.preferences.getBoolean(settings.resolveKey(R.string.key_is_offline_mode), false)
	
	private fun createDevicePairing(settings: SharedPrefs) =
		settings.preferences.getString(settings.resolveKey(R.string.key_device_pairing_info))
	
	private fun createDeviceId(settings: SharedPrefs): g_2<String> =
		settings.preferences.getString(settings.resolveKey(R.string.key_device_id), "")
	
	/**
	 * The default comes from App.defaultUserId(). It is evaluated when this lazy property is first
	 * read, not when the class is created.
	 */
	private fun createInstallId(settings: SharedPrefs): g_2<String> =
		settings.preferences.getString(settings.resolveKey(R.string.key_code_user_id), App.defaultUserId())
	
	private fun createMessagingToken(settings: SharedPrefs): g_2<String> =
		settings.preferences.getString("MESSAGING_TOKEN_PREF", "")
	
	private fun createTooFastRestartCount(settings: SharedPrefs): g_2<Int> =
		settings.preferences.getInteger("too_fast_restart_count", 0)
	
	private fun createPurchasesMigrated(settings: SharedPrefs): g_2<Boolean> =
		settings.preferences.getBoolean("is_migrated_purchases", false)
	
	private fun createPresetRoleUnused(settings: SharedPrefs): g_2<Boolean> =
		settings.preferences.getBoolean(settings.resolveKey(R.string.key_is_set_mic_when_app_restart), false)
	
	private fun createAutoLaunch(settings: SharedPrefs): g_2<Boolean> =
		settings.preferences.getBoolean(settings.resolveKey(R.string.key_can_auto_launch), true)
	
	private fun createHasPurchases(settings: SharedPrefs): g_2<Boolean> =
		settings.preferences.getBoolean("key_has_purchases", false)
	
	private fun createIsInPipMode(settings: SharedPrefs): g_2<Boolean> =
		settings.preferences.getBoolean("is_in_pip_mode", false)
	
	private fun createParentActivityVisible(settings: SharedPrefs): g_2<Boolean> =
		settings.preferences.getBoolean("is_parent_activity_visible", false)
	
	private fun createScreenOn(settings: SharedPrefs): g_2<Boolean> =
		settings.preferences.getBoolean(settings.resolveKey(R.string.key_screen_on), true)
	
	private fun createMicEnabled(settings: SharedPrefs): g_2<Boolean> =
		settings.preferences.getBoolean(settings.resolveKey(R.string.key_is_microphone_active_pref), true)
	
	private fun createRoomId(settings: SharedPrefs): g_2<String> =
		settings.preferences.getString("ROOM_ID_PREF", "")
	
	private fun createVideoEnabled(settings: SharedPrefs): g_2<Boolean> =
		settings.preferences.getBoolean(settings.resolveKey(R.string.key_is_video_enabled), false)
	
	private fun createNotificationsEnabled(settings: SharedPrefs): g_2<Boolean> =
		settings.preferences.getBoolean(settings.resolveKey(R.string.key_notifications_enabled), true)
	
	private fun createCloudSyncPending(settings: SharedPrefs): g_2<Boolean> =
		settings.preferences.getBoolean(settings.resolveKey(R.string.key_cloud_sync_pending), false)
	
	private fun createCameraActive(settings: SharedPrefs): g_2<Boolean> =
		settings.preferences.getBoolean(settings.resolveKey(R.string.key_camera_active), false)
	
	private fun createAutoStart(settings: SharedPrefs): g_2<Boolean> =
		settings.preferences.getBoolean(settings.resolveKey(R.string.key_can_auto_start), true)
	
	/**
	 * Unlike the other boolean entries, this passes only the key and no default.
	 */
	private fun createPinCodeSet(settings: SharedPrefs): g_2<Boolean> =
		settings.preferences.getBoolean(settings.resolveKey(R.string.key_is_pin_code_set))
	
	private fun createBlinkEnabled(settings: SharedPrefs): g_2<Boolean> =
		settings.preferences.getBoolean(settings.resolveKey(R.string.key_is_video_enabled_pref), true)
	
	private fun createPipEnabled(settings: SharedPrefs): g_2<Boolean> =
		settings.preferences.getBoolean(settings.resolveKey(R.string.key_is_pip_mode_pref), false)
	
	private fun createNotificationsMuted(settings: SharedPrefs): g_2<Boolean> =
		settings.preferences.getBoolean(settings.resolveKey(R.string.key_is_notifications_muted), false)
	
	private fun createOnboardingDone(settings: SharedPrefs): g_2<Boolean> =
		settings.preferences.getBoolean(settings.resolveKey(R.string.key_is_onboarding_passed), false)
	
	/**
	 * Every entry reads and writes the app's default SharedPreferences file. Keys therefore share
	 * one namespace, and two entries using the same key see the same value.
	 */
	private fun createPreferences(settings: SharedPrefs): RxSharedPreferences =
		RxSharedPreferences.create(PreferenceManager.getDefaultSharedPreferences(settings.appContext))
	
	/**
	 * The role is stored through presetRoleConverter, which is itself created lazily on first use.
	 * PARENT is returned until a role is saved.
	 */
	private fun createPresetRole(settings: SharedPrefs): g_2<PresetRole> {
		val key = settings.resolveKey(R.string.key_role_name)
		
		return settings.preferences.getObject(key, PresetRole.PARENT, settings.presetRoleConverter)
	}
	
	private fun createPresetRoleConverter(): PresetRole.Converter =
		PresetRole.Converter()
	
	private fun createVibrateEnabled(settings: SharedPrefs): g_2<Boolean> =
		settings.preferences.getBoolean(settings.resolveKey(R.string.key_is_blink), true)
	
	/**
	 * The interval is kept as text, not as a number, so pingIntervalMillis has to parse it on
	 * every read.
	 */
	private fun createPingIntervalSetting(settings: SharedPrefs): g_2<String> =
		settings.preferences.getString(settings.resolveKey(R.string.key_ping_interval_seconds), "15")
	
	// Shares its key with pinCodeSet
	private fun createPinCode(settings: SharedPrefs): g_2<Boolean> =
		settings.preferences.getBoolean(settings.resolveKey(R.string.key_is_pin_code_set))
	
	private fun createFreeTrialUsed(settings: SharedPrefs): g_2<Boolean> =
		settings.preferences.getBoolean("FREE_TRIAL_USED", false)
	
	private fun createHasSubscription(settings: SharedPrefs): g_2<Boolean> =
		settings.preferences.getBoolean(settings.resolveKey(R.string.key_save_history), true)
	
	private fun createProOffered(settings: SharedPrefs): g_2<Boolean> =
		settings.preferences.getBoolean(settings.resolveKey(R.string.key_is_pro_alert_was_pressed), false)
	
	private fun createCancellationEnabled(settings: SharedPrefs): g_2<Boolean> =
		settings.preferences.getBoolean(settings.resolveKey(R.string.key_cancellation_enabled), true)
	
	private fun createBlinkOnAwake(settings: SharedPrefs): g_2<Boolean> =
		settings.preferences.getBoolean("is_blink_on_awake", true)
	
	/**
	 * Each policy passes the enum class along with its default.
	 */
	private fun createBackgroundPolicy(settings: SharedPrefs): Preference<NotificationMode> =
		settings.preferences.getEnum(
			settings.resolveKey(R.string.key_notification_mode),
			NotificationMode.IN_BACKGROUND,
			NotificationMode::class.java
		)
	
	private fun createBatteryPolicy(settings: SharedPrefs): Preference<NotificationMode> =
		settings.preferences.getEnum(
			settings.resolveKey(R.string.key_notification_enum),
			NotificationMode.IN_BACKGROUND,
			NotificationMode::class.java
		)
	
	private fun createStreamPolicy(settings: SharedPrefs): Preference<NotificationMode> =
		settings.preferences.getEnum(
			settings.resolveKey(R.string.key_notification_mode_by_stream),
			NotificationMode.IN_BACKGROUND,
			NotificationMode::class.java
		)
	
	private fun createWifiPolicy(settings: SharedPrefs): Preference<NotificationMode> =
		settings.preferences.getEnum(
			settings.resolveKey(R.string.key_notification_enum_wifi),
			NotificationMode.IN_BACKGROUND,
			NotificationMode::class.java
		)
	
	/**
	 * Recording defaults to NEVER, while the other four notification policies default to
	 * IN_BACKGROUND.
	 */
	private fun createRecordPolicy(settings: SharedPrefs): Preference<NotificationMode> =
		settings.preferences.getEnum(
			settings.resolveKey(R.string.key_notification_enum_record),
			NotificationMode.NEVER,
			NotificationMode::class.java
		)
	
	private fun createPreviousAppVersion(settings: SharedPrefs): g_2<String> =
		settings.preferences.getString("prev_app_version", "")
	
	private fun createSendPurchaseSecondDevice(settings: SharedPrefs): g_2<Boolean> =
		settings.preferences.getBoolean("send_purchase_on_second_device", false)
	
	private fun createSendBothDevPurchases(settings: SharedPrefs): g_2<Boolean> =
		settings.preferences.getBoolean("send_both_dev_purchases", false)
	
	/**
	 * MEDIUM is used until a resolution is saved. observeConfigState may still replace it with
	 * X_LOW or with no resolution.
	 */
	private fun createVideoResolution(settings: SharedPrefs): g_2<Resolution> =
		settings.preferences.getEnum(
			settings.resolveKey(R.string.key_video_resolution_name),
			Resolution.MEDIUM,
			Resolution::class.java
		)
	
	private fun createShouldUpdateConfig(settings: SharedPrefs): g_2<Boolean> =
		settings.preferences.getBoolean("should_update_config", true)
	
	private fun createPreviousUserId(settings: SharedPrefs): g_2<String> =
		settings.preferences.getString("prev_user_id", "")
	
	private fun createEventsClickCount(settings: SharedPrefs): g_2<Long> =
		settings.preferences.getLong("events_click_count", 0L)
	
	/**
	 * -1 is returned until an error code has been stored.
	 */
	private fun createLastErrorCode(settings: SharedPrefs): g_2<Int> =
		settings.preferences.getInteger(settings.resolveKey(R.string.key_last_error_code), -1)
	
	private fun createCancellationMessage(settings: SharedPrefs): g_2<String> =
		settings.preferences.getString("cancellation_message", "")
	
	private fun createPreviousStart(settings: SharedPrefs): g_2<Long> =
		settings.preferences.getLong("previous_start", 0L)
	
	private fun createFirstAwakeShown(settings: SharedPrefs): g_2<Boolean> =
		settings.preferences.getBoolean("is_first_awake_showed", false)
	
	/**
	 * A stored empty id is reported as null, so callers only ever see a non-empty id or null.
	 */
	val deviceIdOrNull: String? get() = if (deviceId.get().isNotEmpty()) deviceId.get() else null
	
	/**
	 * The setting is stored as text. Anything that does not parse as a whole number falls back to
	 * 15. For example, "30" gives 30 and "abc" gives 15.
	 */
	val pingIntervalMillis: Long
		get() = pingIntervalSetting.get().toLongOrNull() ?: 15L
	
	// No resolution while disabled, the lowest one in picture-in-picture mode
	fun observeConfigState(): Flowable<Optional<Resolution>> {
		// The lambda below unpacks the combined value as resolution, both-enabled flag, then
		// picture-in-picture flag, so keep the argument order here in step with that unpacking.
		val needResolutionUpdate =
			Flowables.combineLatest(videoResolution.toFlowableBuffered(), observeBothEnabled(), isInPipMode.toFlowableBuffered())
		
		return needResolutionUpdate.map { (resolution, bothEnabled, inPipMode) ->
			when {
				// This check comes before the picture-in-picture one, so a disabled state gives an
				// empty Optional even in picture-in-picture. For example, MEDIUM with both enabled
				// and picture-in-picture on gives X_LOW, but the same with autoLaunch off gives
				// empty.
				!bothEnabled -> null
				inPipMode -> Resolution.X_LOW
				else -> resolution
			}.asOptional()
		}
	}
	
	/**
	 * True only while autoLaunch and parentActivityVisible are both true.
	 */
	private fun observeBothEnabled(): Flowable<Boolean> =
		Flowables.combineLatest(autoLaunch.toFlowableBuffered(), parentActivityVisible.toFlowableBuffered()).map { s -> s.first && s.second }
	
	/**
	 * True only when no pin code is set and no room id is stored. Either one alone is enough to
	 * skip pairing.
	 */
	/**
	 * The parent entry this device writes under a child (SleepRepository.addParent); empty until set.
	 */
	fun currentParent(): Preference<String> = currentParentPref

	/** The age picked in onboarding; -1 until one is picked. */
	val childAge: Preference<Int> by lazy { preferences.getInteger("baby_age", -1) }

	/** Set once a station or monitor session ended normally. */
	fun sessionCompleted(): Preference<Boolean> = preferences.getBoolean("session_completed", false)

	private val currentParentPref: Preference<String> by lazy { preferences.getString("current_parent", "") }

	fun needsPairing(): Boolean =
		!pinCodeSet.get() && roomId.get().isEmpty()
	
	/**
	 * Keys come from string resources, so editing a resource value changes the stored key. Values
	 * saved under the old key are no longer found, and the default is read instead.
	 */
	private fun resolveKey(@StringRes resId: Int): String = appContext.getString(resId)
	//endregion
}
