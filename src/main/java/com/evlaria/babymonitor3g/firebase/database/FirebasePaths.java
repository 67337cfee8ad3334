/*
 * Holds the Realtime Database path segments as string constants, with one shared instance and no
 * other state. Most values are upper-case names with a trailing slash, so chaining them by plain
 * concatenation builds nested paths: ROOT followed by DEVICES gives "ROOT/DEVICES/". A few values
 * differ in slashes or case, and those are noted where they appear.
 */
package com.evlaria.babymonitor3g.firebase.database;

/**
 * Single object that consolidates all Firebase Realtime Database paths (refs) to be used across the app.
 */
public final class FirebasePaths {

    /**
     * Private constructor, so INSTANCE is the only object of this class; every other member is
     * static.
     */
    private FirebasePaths() {
    }

    public final static FirebasePaths INSTANCE = new FirebasePaths();

    public final static String ROOT = "ROOT/";
    public final static String COMMON = "COMMON/";

    public final static String DEVICES = "DEVICES/";
    public final static String PARENTS = "PARENTS/";
    public final static String CHILDREN = "CHILDREN/";
    public final static String PAIRING = "PAIRING/";
    public final static String PAIRING2 = "PAIRING2/";
    /**
     * Firebase's reserved connection-state location. It has no trailing slash and is a full
     * relative path on its own, not a segment to prefix.
     */
    public final static String CONNECTION_STATE = ".info/connected";
    public final static String PAIRED_MESSAGE = "PAIRED_MESSAGE/";
    public final static String ONLINE = "ONLINE/";
    /**
     * Starts with a slash and has no trailing one, unlike most segments, so the text around it
     * must supply the separators. The same applies to NOTIFICATION_TOKENS2 and
     * SUBSCRIPTION_TOKENS.
     */
    public final static String NOTIFICATION_TOKENS = "/NOTIFICATION_TOKENS";
    public final static String NOTIFICATION_TOKENS2 = "/NOTIFICATION_TOKENS2";
    public final static String ANALYTICS = "ANALYTICS/";
    public final static String COMMANDS = "COMMANDS/";
    public final static String SUBSCRIPTION_TOKENS = "/SUBSCRIPTION_TOKENS";
    public final static String ANDROID_SUBSCR = "ANDROID_SUBSCR/";
    public final static String PURCHASE_ANDROID = "PURCHASE_ANDROID/";
    public final static String PURCHASE_ANALYTICS = "PURCHASE_ANALYTICS/";
    public final static String OFFERS = "OFFERS/";
    public final static String IMAGE_STORAGE_PATH = "IMAGE_STORAGE_PATH/";
    public final static String ACTIVE_SUBSCRIPTION = "ACTIVE_SUBSCRIPTION/";

    public final static String TOKENS = "TOKENS/";

    public final static String CURRENT_SUBSCRIPTIONS = "CURRENT_SUBSCRIPTIONS/";
    public final static String SHOW_PICKER = "SHOW_PICKER/";
    public final static String OFFERS2 = "OFFERS2/";
    public static final String SUBSCRIPTIONS = "SUBSCRIPTIONS/";

    public static final String ANSWERS = "ANSWERS/";
    public static final String ANSWERS2 = "ANSWERS2/";

    public static final String QUESTIONS = "QUESTIONS/";
    public static final String SLEEP_EVENTS = "SLEEP_EVENTS/";
    public static final String SLEEPS = "SLEEPS/";
    public static final String RTC_SESSION = "RTC_SESSION/";
    public static final String RTC_CONNECTION = "RTC_CONNECTION/";
    public static final String ICE_CANDIDATES = "ICE_CANDIDATES/";
    public static final String ICE_CANDIDATES2 = "ICE_CANDIDATES2/";

    public static final String FREETRIAL_DISCOUNT = "FREETRIAL_DISCOUNT/";
    public static final String WEEK_DISCOUNT_PATH = "WEEK_DISCOUNT/";

    /**
     * The constant's name and its value differ: the stored segment is "FORUM/".
     */
    public static final String FEEDBACK = "FORUM/";


    /**
     * The only lower-case segment; database keys are case-sensitive, so it must be written exactly
     * as shown.
     */
    public static final String ICE_SERVERS = "ice_servers/";

    public static final String TOPICS = "TOPICS/";
    public static final String ROOMS = "ROOMS/";
    public static final String LIKES = "LIKES/";
    public static final String APPSFLYER_USER = "APPSFLYER_USER/";
    public static final String NEW_COMMENT = "NEW_COMMENT/";
    /**
     * Has no slash at either end, so a path that continues past it needs its own separator.
     */
    public static final String TO_CLOUD_MESSAGE = "TO_CLOUD_MESSAGE";
    public static final String ACCESS = "ACCESS/";
    public static final String WAITING = "WAITING/";
    public static final String CONFIRMATION = "CONFIRMATION/";
    public static final String HARDWAREVIDEO = "HARDWAREVIDEO/";
    public static final String DEEP_LINK = "DEEP_LINK/";
    public static final String RESERVED_CODES = "RESERVED_CODES/";
    public static final String RESERVED_CODES2 = "RESERVED_CODES2/";
    public static final String DEVICE_NAME = "DEVICE_NAME/";

    public static final String WIFI_CODE = "WIFI_CODE/";
    public final static String NOISE = "NOISE/";
    public final static String BATTERY = "BATTERY/";
    public final static String WAITING_SHARED = "WAITING_SHARED/";
    public final static String BUG_REPORT = "BUG_REPORT/";

    /**
     * Has slashes on both sides, so joining it after a slash-terminated segment gives a doubled
     * slash.
     */
    public static final String SHARED_LINKS = "/SHARED_LINKS/";
}
