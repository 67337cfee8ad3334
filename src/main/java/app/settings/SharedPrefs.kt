/*
 * Exposes the app's stored settings as reactive Preference objects, all backed by one default
 * SharedPreferences file through an RxSharedPreferences wrapper. Each property is a lazy delegate
 * whose initializer passes this instance to a private factory. The factory picks the key, either
 * resolved from a string resource by resolveKey or given as a literal, and sets the value type and
 * the default. Because every delegate is lazy, storage is not opened until some property is first
 * read, and the order of declarations does not matter. A few members derive values from several
 * preferences, such as the resolution stream in observeConfigState and the check in needsPairing.
 */
package app.settings

import android.content.Context
import android.media.AudioManager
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
import com.f2prateek.rx.preferences2.RxSharedPreferences
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.kotlin.Flowables

/**
 * appContext is used in two places: resolveKey turns resource ids into key strings with it, and
 * createPreferences opens the default SharedPreferences file from it.
 */
class SharedPrefs(private val appContext: Context) {
	
	//region Declarations
	val notificationsEnabled: Preference<Boolean> by lazy { createNotificationsEnabled(this) }
	/**
	 * Defaults to an empty string. deviceIdOrNull maps that empty value to null, so callers that
	 * need to tell "never set" from "set" should use that member.
	 */
	val deviceId: Preference<String> by lazy { createDeviceId(this) }
	/**
	 * Stored through presetRoleConverter rather than as an enum name, and reads as
	 * PresetRole.PARENT while nothing is stored.
	 */
	val presetRole: Preference<PresetRole> by lazy { createPresetRole(this) }
	val cloudSyncPending: Preference<Boolean> by lazy { createCloudSyncPending(this) }
	val vibrateEnabled: Preference<Boolean> by lazy { createVibrateEnabled(this) }
	val moderatorMode: Preference<Boolean> by lazy { createModeratorMode(this) }
	val pipEnabled: Preference<Boolean> by lazy { createPipEnabled(this) }
	val soundEnabled: Preference<Boolean> by lazy { createSoundEnabledPref(this) }
	val ringerState: Preference<Int> by lazy { createRingerState(this) }
	/**
	 * The fallback value comes from App.defaultUserId(). It is computed once, when this lazy
	 * delegate first runs.
	 */
	val installId: Preference<String> by lazy { createInstallId(this) }
	val roomId: Preference<String> by lazy { createRoomId(this) }
	val micEnabled: Preference<Boolean> by lazy { createMicEnabled(this) }
	val videoEnabled: Preference<Boolean> by lazy { createVideoEnabled(this) }
	val messagingToken: Preference<String> by lazy { createMessagingToken(this) }
	val freeTrialUsed: Preference<Boolean> by lazy { createFreeTrialUsed(this) }
	val loginAttempts: Preference<Int> by lazy { createLoginAttempts(this) }
	val onboardingDone: Preference<Boolean> by lazy { createOnboardingDone(this) }
	val lastSeenTimestamp: Preference<Long> by lazy { createLastSeenTimestamp(this) }
	val lastStartTime: Preference<Long> by lazy { createLastStartTime(this) }
	val cameraActive: Preference<Boolean> by lazy { createCameraActive(this) }
	val serverOnline: Preference<Boolean> by lazy { createSoundEnabled(this) }
	val audioPlaying: Preference<Boolean> by lazy { createAudioPlaying(this) }
	val graceSku: Preference<String> by lazy { createGraceSku(this) }
	val webRtcDisposed: Preference<Boolean> by lazy { createWebRtcDisposed(this) }
	val feedbackSent: Preference<Boolean> by lazy { createFeedbackSent(this) }
	val alarmSoundEnabled: Preference<Boolean> by lazy { createAlarmSoundEnabled(this) }
	val alarmVibrationEnabled: Preference<Boolean> by lazy { createAlarmVibrationEnabled(this) }
	val blinkOnAwake: Preference<Boolean> by lazy { createBlinkOnAwake(this) }
	val backgroundPolicy: Preference<NotificationMode> by lazy { createBackgroundPolicy(this) }
	val batteryPolicy: Preference<NotificationMode> by lazy { createBatteryPolicy(this) }
	val streamPolicy: Preference<NotificationMode> by lazy { createStreamPolicy(this) }
	val wifiPolicy: Preference<NotificationMode> by lazy { createWifiPolicy(this) }
	val recordPolicy: Preference<NotificationMode> by lazy { createRecordPolicy(this) }
	val autoStart: Preference<Boolean> by lazy { createAutoStart(this) }
	val screenOn: Preference<Boolean> by lazy { createScreenOn(this) }
	/**
	 * No type is declared here; it is inferred from the one-argument getString, so this is a
	 * Preference<String>.
	 */
	val lastRoomName by lazy { createLastRoomName(this) }
	/**
	 * Also an inferred Preference<String>, built with the one-argument getString and no explicit
	 * default.
	 */
	val languageCode by lazy { createLanguageCode(this) }
	val alertsEnabled: Preference<Boolean> by lazy { createAlertsEnabled(this) }
	val previousAppVersion: Preference<String> by lazy { createPreviousAppVersion(this) }
	val hasPurchases: Preference<Boolean> by lazy { createHasPurchases(this) }
	val sendPurchaseSecondDevice: Preference<Boolean> by lazy { createSendPurchaseSecondDevice(this) }
	val sendBothDevPurchases: Preference<Boolean> by lazy { createSendBothDevPurchases(this) }
	val previousStart: Preference<Long> by lazy { createPreviousStart(this) }
	val tooFastRestartCount: Preference<Int> by lazy { createTooFastRestartCount(this) }
	val pinCodeSet: Preference<Boolean> by lazy { createPinCodeSet(this) }
	val proOffered: Preference<Boolean> by lazy { createProOffered(this) }
	val videoResolution: Preference<Resolution> by lazy { createVideoResolution(this) }
	val autoLaunch: Preference<Boolean> by lazy { createAutoLaunch(this) }
	val previousUserId: Preference<String> by lazy { createPreviousUserId(this) }
	val shouldUpdateConfig: Preference<Boolean> by lazy { createShouldUpdateConfig(this) }
	val eventsClickCount: Preference<Long> by lazy { createEventsClickCount(this) }
	val cancellationMessage: Preference<String> by lazy { createCancellationMessage(this) }
	val isInPipMode: Preference<Boolean> by lazy { createIsInPipMode(this) }
	val parentActivityVisible: Preference<Boolean> by lazy { createParentActivityVisible(this) }
	val firstAwakeShown: Preference<Boolean> by lazy { createFirstAwakeShown(this) }
	val lastErrorCode: Preference<Int> by lazy { createLastErrorCode(this) }
	/**
	 * Every factory reads through this wrapper. Its lazy initializer runs on the first access of
	 * any preference, not when the class is constructed.
	 */
	private val preferences: RxSharedPreferences by lazy { createPreferences(this) }
	/**
	 * A single converter instance is shared by every read and write of presetRole.
	 */
	private val presetRoleConverter: PresetRole.Converter by lazy { createPresetRoleConverter() }
	private val blinkEnabled: Preference<Boolean> by lazy { createBlinkEnabled(this) }
	/**
	 * Kept private, so callers go through pingIntervalSeconds and always get a parsed number with
	 * a fallback.
	 */
	private val pingIntervalSetting: Preference<String> by lazy { createPingIntervalSetting(this) }
	private val cancellationEnabled: Preference<Boolean> by lazy { createCancellationEnabled(this) }
	private val notificationsMuted: Preference<Boolean> by lazy { createNotificationsMuted(this) }
	/**
	 * Holds no separate value. Writing through either this property or pinCodeSet changes what the
	 * other one reads.
	 */
	private val pinCode: Preference<Boolean> by lazy { createPinCode(this) }
	/**
	 * An inferred Preference<String> built from the one-argument getString.
	 */
	private val devicePairing by lazy { createDevicePairing(this) }
	private val purchasesMigrated: Preference<Boolean> by lazy { createPurchasesMigrated(this) }
	private val lastSyncTime: Preference<Long> by lazy { createLastSyncTime(this) }
	//endregion
	
	//region Functions
	private fun createAlarmVibrationEnabled(settings: SharedPrefs): Preference<Boolean> =
		settings.preferences.getBoolean(settings.resolveKey(R.string.key_analytics), true)
	
	/**
	 * Like the other factories, it receives this same instance as settings, so
	 * settings.preferences is the shared lazy wrapper.
	 */
	private fun createAlarmSoundEnabled(settings: SharedPrefs): Preference<Boolean> =
		settings.preferences.getBoolean(settings.resolveKey(R.string.key_can_debug_mode), true)
	
	/**
	 * Uses a literal key rather than a resource. Renaming the literal would leave any stored value
	 * under the old key, and reads would fall back to false.
	 */
	private fun createFeedbackSent(settings: SharedPrefs): Preference<Boolean> =
		settings.preferences.getBoolean("NEW_FEEDBACK_MESSAGE_SENT", false)
	
	/**
	 * Starts false, unlike notificationsEnabled, which starts true.
	 */
	private fun createAlertsEnabled(settings: SharedPrefs): Preference<Boolean> =
		settings.preferences.getBoolean(settings.resolveKey(R.string.key_is_alerts_enabled), false)
	
	/**
	 * The empty default stands for "no grace SKU stored".
	 */
	private fun createGraceSku(settings: SharedPrefs): Preference<String> =
		settings.preferences.getString("grace_sku", "")
	
	/**
	 * RINGER_MODE_NORMAL is returned until a ringer state has been stored.
	 */
	private fun createRingerState(settings: SharedPrefs): Preference<Int> =
		settings.preferences.getInteger("RINGER_STATE_PREF", AudioManager.RINGER_MODE_NORMAL)
	
	/**
	 * Backs serverOnline. With the default of true, the property reads true until something is
	 * written to this key.
	 */
	private fun createSoundEnabled(settings: SharedPrefs): Preference<Boolean> =
		settings.preferences.getBoolean(settings.resolveKey(R.string.key_is_sound_enabled), true)
	
	private fun createAudioPlaying(settings: SharedPrefs): Preference<Boolean> =
		settings.preferences.getBoolean(settings.resolveKey(R.string.key_is_audio_playing), false)
	
	/**
	 * With no default argument, the one-argument getString is used. The library supplies the
	 * empty-string default.
	 */
	private fun createLanguageCode(settings: SharedPrefs) =
		settings.preferences.getString(settings.resolveKey(R.string.key_create_device_token))
	
	private fun createLastRoomName(settings: SharedPrefs) =
		settings.preferences.getString(settings.resolveKey(R.string.key_last_room_name))
	
	/**
	 * 0L is the value while no start time has been stored. Readers should treat 0 as "never
	 * recorded".
	 */
	private fun createLastStartTime(settings: SharedPrefs): Preference<Long> =
		settings.preferences.getLong(settings.resolveKey(R.string.key_last_start_time), 0L)
	
	/**
	 * Private, and no member of this class reads it.
	 */
	private fun createLastSyncTime(settings: SharedPrefs): Preference<Long> =
		settings.preferences.getLong(settings.resolveKey(R.string.key_last_sync_time), 0L)
	
	private fun createLastSeenTimestamp(settings: SharedPrefs): Preference<Long> =
		settings.preferences.getLong(settings.resolveKey(R.string.key_last_seen_timestamp), 0L)
	
	/**
	 * Counts from 0. Nothing in this class increments it or caps it.
	 */
	private fun createLoginAttempts(settings: SharedPrefs): Preference<Int> =
		settings.preferences.getInteger(settings.resolveKey(R.string.key_login_attempts_info), 0)
	
	private fun createModeratorMode(settings: SharedPrefs): Preference<Boolean> =
		settings.preferences.getBoolean(settings.resolveKey(R.string.key_is_offline_mode), false)
	
	/**
	 * Resolves its key at first access. Changing the resource string later changes which stored
	 * entry is read.
	 */
	private fun createDevicePairing(settings: SharedPrefs) =
		settings.preferences.getString(settings.resolveKey(R.string.key_device_pairing_info))
	
	private fun createDeviceId(settings: SharedPrefs): Preference<String> =
		settings.preferences.getString(settings.resolveKey(R.string.key_device_id), "")
	
	/**
	 * The factory runs once per instance because of the lazy delegate, so App.defaultUserId() is
	 * evaluated once as the fallback.
	 */
	private fun createInstallId(settings: SharedPrefs): Preference<String> =
		settings.preferences.getString(settings.resolveKey(R.string.key_code_user_id), App.defaultUserId())
	
	private fun createMessagingToken(settings: SharedPrefs): Preference<String> =
		settings.preferences.getString("MESSAGING_TOKEN_PREF", "")
	
	/**
	 * Plain Int counter starting at 0 under a literal key.
	 */
	private fun createTooFastRestartCount(settings: SharedPrefs): Preference<Int> =
		settings.preferences.getInteger("too_fast_restart_count", 0)
	
	private fun createPurchasesMigrated(settings: SharedPrefs): Preference<Boolean> =
		settings.preferences.getBoolean("is_migrated_purchases", false)
	
	/**
	 * Defaults to false, so the microphone flag reads off until something stores true.
	 */
	private fun createMicEnabled(settings: SharedPrefs): Preference<Boolean> =
		settings.preferences.getBoolean(settings.resolveKey(R.string.key_is_set_mic_when_app_restart), false)
	
	/**
	 * Defaults to true. Through observeBothEnabled this value gates whether observeConfigState
	 * yields a resolution at all.
	 */
	private fun createAutoLaunch(settings: SharedPrefs): Preference<Boolean> =
		settings.preferences.getBoolean(settings.resolveKey(R.string.key_can_auto_launch), true)
	
	private fun createHasPurchases(settings: SharedPrefs): Preference<Boolean> =
		settings.preferences.getBoolean("key_has_purchases", false)
	
	/**
	 * Feeds the third stream of observeConfigState. When true and the gate is open, the resolution
	 * is forced to X_LOW.
	 */
	private fun createIsInPipMode(settings: SharedPrefs): Preference<Boolean> =
		settings.preferences.getBoolean("is_in_pip_mode", false)
	
	/**
	 * Combined with autoLaunch in observeBothEnabled. Both must be true for a resolution to be
	 * emitted.
	 */
	private fun createParentActivityVisible(settings: SharedPrefs): Preference<Boolean> =
		settings.preferences.getBoolean("is_parent_activity_visible", false)
	
	private fun createScreenOn(settings: SharedPrefs): Preference<Boolean> =
		settings.preferences.getBoolean(settings.resolveKey(R.string.key_screen_on), true)
	
	/**
	 * Backs the soundEnabled property. The similarly named createSoundEnabled backs serverOnline
	 * instead.
	 */
	private fun createSoundEnabledPref(settings: SharedPrefs): Preference<Boolean> =
		settings.preferences.getBoolean(settings.resolveKey(R.string.key_is_microphone_active_pref), true)
	
	/**
	 * An empty string means no room is stored. needsPairing checks exactly this.
	 */
	private fun createRoomId(settings: SharedPrefs): Preference<String> =
		settings.preferences.getString("ROOM_ID_PREF", "")
	
	private fun createVideoEnabled(settings: SharedPrefs): Preference<Boolean> =
		settings.preferences.getBoolean(settings.resolveKey(R.string.key_is_video_enabled), false)
	
	/**
	 * Defaults to true, so notifications read as on until something writes false.
	 */
	private fun createNotificationsEnabled(settings: SharedPrefs): Preference<Boolean> =
		settings.preferences.getBoolean(settings.resolveKey(R.string.key_notifications_enabled), true)
	
	private fun createCloudSyncPending(settings: SharedPrefs): Preference<Boolean> =
		settings.preferences.getBoolean(settings.resolveKey(R.string.key_cloud_sync_pending), false)
	
	private fun createCameraActive(settings: SharedPrefs): Preference<Boolean> =
		settings.preferences.getBoolean(settings.resolveKey(R.string.key_camera_active), false)
	
	private fun createAutoStart(settings: SharedPrefs): Preference<Boolean> =
		settings.preferences.getBoolean(settings.resolveKey(R.string.key_can_auto_start), true)
	
	/**
	 * The one-argument getBoolean is used here, so the value is false until stored.
	 */
	private fun createPinCodeSet(settings: SharedPrefs): Preference<Boolean> =
		settings.preferences.getBoolean(settings.resolveKey(R.string.key_is_pin_code_set))
	
	/**
	 * Backs vibrateEnabled, with true as the starting value.
	 */
	private fun createVibrateEnabled(settings: SharedPrefs): Preference<Boolean> =
		settings.preferences.getBoolean(settings.resolveKey(R.string.key_is_video_enabled_pref), true)
	
	private fun createPipEnabled(settings: SharedPrefs): Preference<Boolean> =
		settings.preferences.getBoolean(settings.resolveKey(R.string.key_is_pip_mode_pref), false)
	
	private fun createNotificationsMuted(settings: SharedPrefs): Preference<Boolean> =
		settings.preferences.getBoolean(settings.resolveKey(R.string.key_is_notifications_muted), false)
	
	private fun createOnboardingDone(settings: SharedPrefs): Preference<Boolean> =
		settings.preferences.getBoolean(settings.resolveKey(R.string.key_is_onboarding_passed), false)
	
	/**
	 * Wraps the app-wide default SharedPreferences of the context. Every key here, whether literal
	 * or resolved from a resource, lives in that one file alongside anything else that uses the
	 * default file.
	 */
	private fun createPreferences(settings: SharedPrefs): RxSharedPreferences =
		RxSharedPreferences.create(PreferenceManager.getDefaultSharedPreferences(settings.appContext))
	
	/**
	 * Builds an object-typed preference. Parsing and formatting of the stored text is left to
	 * PresetRole.Converter.
	 */
	private fun createPresetRole(settings: SharedPrefs): Preference<PresetRole> {
		// The key comes from a string resource, so the stored role is tied to that resource's
		// text.
		val key = settings.resolveKey(R.string.key_role_name)
		
		// Reading settings.presetRoleConverter here triggers that lazy converter on first use.
		// PARENT is returned while nothing is stored.
		return settings.preferences.getObject(key, PresetRole.PARENT, settings.presetRoleConverter)
	}
	
	/**
	 * Called once, through the lazy presetRoleConverter field.
	 */
	private fun createPresetRoleConverter(): PresetRole.Converter =
		PresetRole.Converter()
	
	/**
	 * Private, and no member of this class reads it.
	 */
	private fun createBlinkEnabled(settings: SharedPrefs): Preference<Boolean> =
		settings.preferences.getBoolean(settings.resolveKey(R.string.key_is_blink), true)
	
	/**
	 * The interval is kept as text, not as a number, so pingIntervalSeconds has to parse it on
	 * every read.
	 */
	private fun createPingIntervalSetting(settings: SharedPrefs): Preference<String> =
		settings.preferences.getString(settings.resolveKey(R.string.key_ping_interval_seconds), "15")
	
	// Shares its key with pinCodeSet
	private fun createPinCode(settings: SharedPrefs): Preference<Boolean> =
		settings.preferences.getBoolean(settings.resolveKey(R.string.key_is_pin_code_set))
	
	/**
	 * Literal key, false until set.
	 */
	private fun createFreeTrialUsed(settings: SharedPrefs): Preference<Boolean> =
		settings.preferences.getBoolean("FREE_TRIAL_USED", false)
	
	/**
	 * Backs webRtcDisposed, which reads true before anything is written.
	 */
	private fun createWebRtcDisposed(settings: SharedPrefs): Preference<Boolean> =
		settings.preferences.getBoolean(settings.resolveKey(R.string.key_save_history), true)
	
	/**
	 * False until stored.
	 */
	private fun createProOffered(settings: SharedPrefs): Preference<Boolean> =
		settings.preferences.getBoolean(settings.resolveKey(R.string.key_is_pro_alert_was_pressed), false)
	
	/**
	 * Private, and no member of this class reads it.
	 */
	private fun createCancellationEnabled(settings: SharedPrefs): Preference<Boolean> =
		settings.preferences.getBoolean(settings.resolveKey(R.string.key_cancellation_enabled), true)
	
	/**
	 * Literal key, unlike most boolean flags here. It reads true until written.
	 */
	private fun createBlinkOnAwake(settings: SharedPrefs): Preference<Boolean> =
		settings.preferences.getBoolean("is_blink_on_awake", true)
	
	/**
	 * getEnum stores the value by its constant name. IN_BACKGROUND is returned while nothing is
	 * stored.
	 */
	private fun createBackgroundPolicy(settings: SharedPrefs): Preference<NotificationMode> =
		settings.preferences.getEnum(
			settings.resolveKey(R.string.key_notification_mode),
			NotificationMode.IN_BACKGROUND,
			NotificationMode::class.java
		)
	
	/**
	 * Same type and default as backgroundPolicy, but stored under a separate resource key, so each
	 * can be changed on its own.
	 */
	private fun createBatteryPolicy(settings: SharedPrefs): Preference<NotificationMode> =
		settings.preferences.getEnum(
			settings.resolveKey(R.string.key_notification_enum),
			NotificationMode.IN_BACKGROUND,
			NotificationMode::class.java
		)
	
	/**
	 * IN_BACKGROUND until set, stored under its own resource key.
	 */
	private fun createStreamPolicy(settings: SharedPrefs): Preference<NotificationMode> =
		settings.preferences.getEnum(
			settings.resolveKey(R.string.key_notification_mode_by_stream),
			NotificationMode.IN_BACKGROUND,
			NotificationMode::class.java
		)
	
	/**
	 * IN_BACKGROUND until set, stored under its own resource key.
	 */
	private fun createWifiPolicy(settings: SharedPrefs): Preference<NotificationMode> =
		settings.preferences.getEnum(
			settings.resolveKey(R.string.key_notification_enum_wifi),
			NotificationMode.IN_BACKGROUND,
			NotificationMode::class.java
		)
	
	/**
	 * The only one of the five NotificationMode preferences whose default is NEVER rather than
	 * IN_BACKGROUND.
	 */
	private fun createRecordPolicy(settings: SharedPrefs): Preference<NotificationMode> =
		settings.preferences.getEnum(
			settings.resolveKey(R.string.key_notification_enum_record),
			NotificationMode.NEVER,
			NotificationMode::class.java
		)
	
	/**
	 * An empty string means no earlier version was recorded.
	 */
	private fun createPreviousAppVersion(settings: SharedPrefs): Preference<String> =
		settings.preferences.getString("prev_app_version", "")
	
	/**
	 * False until stored, under a literal key.
	 */
	private fun createSendPurchaseSecondDevice(settings: SharedPrefs): Preference<Boolean> =
		settings.preferences.getBoolean("send_purchase_on_second_device", false)
	
	/**
	 * False until stored, under a literal key.
	 */
	private fun createSendBothDevPurchases(settings: SharedPrefs): Preference<Boolean> =
		settings.preferences.getBoolean("send_both_dev_purchases", false)
	
	/**
	 * MEDIUM is used until a choice is stored. observeConfigState passes the stored value through
	 * unless the gate is closed or picture-in-picture mode is active.
	 */
	private fun createVideoResolution(settings: SharedPrefs): Preference<Resolution> =
		settings.preferences.getEnum(
			settings.resolveKey(R.string.key_video_resolution_name),
			Resolution.MEDIUM,
			Resolution::class.java
		)
	
	/**
	 * Starts true, so the first read after install reports that an update is needed.
	 */
	private fun createShouldUpdateConfig(settings: SharedPrefs): Preference<Boolean> =
		settings.preferences.getBoolean("should_update_config", true)
	
	/**
	 * An empty string means no previous user is stored.
	 */
	private fun createPreviousUserId(settings: SharedPrefs): Preference<String> =
		settings.preferences.getString("prev_user_id", "")
	
	/**
	 * Long counter starting at 0 under a literal key.
	 */
	private fun createEventsClickCount(settings: SharedPrefs): Preference<Long> =
		settings.preferences.getLong("events_click_count", 0L)
	
	/**
	 * -1 is the value while no error code has been stored.
	 */
	private fun createLastErrorCode(settings: SharedPrefs): Preference<Int> =
		settings.preferences.getInteger(settings.resolveKey(R.string.key_last_error_code), -1)
	
	/**
	 * An empty string means no message is stored.
	 */
	private fun createCancellationMessage(settings: SharedPrefs): Preference<String> =
		settings.preferences.getString("cancellation_message", "")
	
	/**
	 * 0L while nothing is stored.
	 */
	private fun createPreviousStart(settings: SharedPrefs): Preference<Long> =
		settings.preferences.getLong("previous_start", 0L)
	
	/**
	 * False until set.
	 */
	private fun createFirstAwakeShown(settings: SharedPrefs): Preference<Boolean> =
		settings.preferences.getBoolean("is_first_awake_showed", false)
	
	/**
	 * Calls deviceId.get() twice, once for the test and once for the result. Example: a stored ""
	 * gives null, and a stored "a1" gives "a1".
	 */
	val deviceIdOrNull: String? get() = if (deviceId.get().isNotEmpty()) deviceId.get() else null
	
	/**
	 * Parsing follows toLongOrNull. A stored "30" gives 30. Both "abc" and "" give 15. " 30" with
	 * a space also gives 15, and "-5" passes through as -5.
	 */
	val pingIntervalSeconds: Long
		get() = pingIntervalSetting.get().toLongOrNull() ?: 15L
	
	// No resolution while disabled, the lowest one in picture-in-picture mode
	fun observeConfigState(): Flowable<Optional<Resolution>> {
		// Flowables.combineLatest emits nothing until each of the three sources has emitted once.
		// After that it emits again whenever any one of them changes.
		val needResolutionUpdate =
			Flowables.combineLatest(videoResolution.toFlowableBuffered(), observeBothEnabled(), isInPipMode.toFlowableBuffered())
		
		// The Triple is destructured in source order: stored resolution, then the gate, then the
		// picture-in-picture flag.
		return needResolutionUpdate.map { (resolution, bothEnabled, inPipMode) ->
			when {
				// The null result is wrapped by asOptional, because an RxJava 3 map must not emit
				// null. Example: autoLaunch false gives an empty Optional whatever the other two
				// values are.
				!bothEnabled -> null
				// Checked only after the gate is open. Example: with both flags true,
				// picture-in-picture on and MEDIUM stored, X_LOW is emitted.
				inPipMode -> Resolution.X_LOW
				else -> resolution
			}.asOptional()
		}
	}
	
	/**
	 * The Pair holds autoLaunch first and parentActivityVisible second. The result is true only
	 * while both are true, and it is recomputed whenever either changes.
	 */
	private fun observeBothEnabled(): Flowable<Boolean> =
		Flowables.combineLatest(autoLaunch.toFlowableBuffered(), parentActivityVisible.toFlowableBuffered()).map { s -> s.first && s.second }
	
	/**
	 * The parent entry this device writes under a child (SleepRepository.addParent); empty until set.
	 */
	fun currentParent(): Preference<String> = currentParentPref

	/** The age picked in onboarding; -1 until one is picked. */
	val childAge: Preference<Int> by lazy { preferences.getInteger("baby_age", -1) }

	/** Set once a station or monitor session ended normally. */
	fun sessionCompleted(): Preference<Boolean> = preferences.getBoolean("session_completed", false)

	/**
	 * Lazy, like the other delegates, so declaring it after currentParent() is fine. It starts as
	 * an empty string.
	 */
	private val currentParentPref: Preference<String> by lazy { preferences.getString("current_parent", "") }

	/**
	 * Example: no PIN set and an empty roomId give true. If either a PIN flag is set or a room id
	 * is stored, the result is false.
	 */
	fun needsPairing(): Boolean =
		!pinCodeSet.get() && roomId.get().isEmpty()
	
	/**
	 * Keys come from the current string resources at call time. If a resource's text changes,
	 * values stored under the old text are no longer read.
	 */
	private fun resolveKey(@StringRes resId: Int): String = appContext.getString(resId)
	//endregion
}
