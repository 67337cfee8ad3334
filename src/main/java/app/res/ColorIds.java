/*
 * Exposes resource ids as non-final static ints: six fixed numeric literals, plus four copied from
 * the generated R class when this class is initialized.
 */
package app.res;

import com.evlaria.babymonitor3g.R;

public abstract class ColorIds {
    public static int colorA = 2132148231;
    public static int colorB = 2132148232;
    public static int colorC = 2132148233;
    public static int colorD = 2132148234;
    public static int colorE = 2132148235;
    public static int colorF = 2132148236;

    /**
     * These four are read from R, so they follow any regeneration of resource ids.
     */
    public static int developerSettings = R.xml.developer_settings;
    public static int quickLaunchSettings = R.xml.quick_launch_settings;
    public static int settingsPreferences = R.xml.settings_preferences;
    public static int statusBar = R.color.statusBar;
}
