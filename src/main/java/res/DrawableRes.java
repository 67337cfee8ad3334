/*
 * Maps drawable resource ids to static fields, mostly renamed to camelCase. The values are plain
 * R.drawable ids, so callers still resolve them through Resources or a view to get the image.
 */
package res;

import com.evlaria.babymonitor3g.R;

/** Drawable resource ids. */
public abstract class DrawableRes {
    /**
     * Each field holds exactly the R.drawable id it is assigned from and, being non-final, is read
     * at run time.
     */
    public static int icAlarm = R.drawable.ic_alarm;
    public static int icBabyAtHotel = R.drawable.ic_baby_at_hotel;
    public static int icBabyCrib = R.drawable.ic_baby_crib;
    public static int icBabyMonitor = R.drawable.ic_baby_monitor;
    public static int icBark = R.drawable.ic_bark;
    public static int icBusinessSurveillance = R.drawable.ic_business_surveillance;
    public static int icCaringElderly = R.drawable.ic_caring_elderly;
    public static int icChangeDiapers = R.drawable.ic_change_diapers;
    public static int icGeneralSecurity = R.drawable.ic_general_security;
    public static int icHomeMonitoring = R.drawable.ic_home_monitoring;
    public static int icLivingRoom = R.drawable.ic_living_room;
    public static int icLullabies = R.drawable.ic_lullabies;
    /**
     * A separate resource from icLullabies; each field points at its own drawable.
     */
    public static int icLullabiesVersion2 = R.drawable.ic_lullabies_version2;
    public static int icMic = R.drawable.ic_mic;
    public static int icMusic = R.drawable.ic_music;
    public static int icNearPool = R.drawable.ic_near_pool;
    public static int icNoise = R.drawable.ic_noise;
    public static int icNone = R.drawable.ic_none;
    public static int icOther = R.drawable.ic_other;
    public static int icOutsidePlay = R.drawable.ic_outside_play;
    public static int icPlayRoom = R.drawable.ic_play_room;
    public static int icSecuringEntrance = R.drawable.ic_securing_entrance;
    public static int icSpeaking = R.drawable.ic_speaking;
    public static int icWatchingPets = R.drawable.ic_watching_pets;
    /**
     * From here the names keep the resource's snake_case spelling, so callers must use them
     * exactly as written.
     */
    public static int ic_bell = R.drawable.ic_bell;
    public static int ic_bell_small_notification = R.drawable.ic_bell_small_notification;
    public static int ic_bell_small_notification_below_8_1 = R.drawable.ic_bell_small_notification_below_8_1;
    public static int ic_parent = R.drawable.ic_parent;
}
