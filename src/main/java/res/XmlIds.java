/*
 * Holds five XML resource ids as non-final static fields, whose names follow the pref_ resource
 * names unchanged.
 */
package res;

import com.evlaria.babymonitor3g.R;

/** XML resource ids. */
public abstract class XmlIds {
    public static int pref_feeds = R.xml.pref_feeds;
    public static int pref_general = R.xml.pref_general;
    public static int pref_motion = R.xml.pref_motion;
    public static int pref_parent = R.xml.pref_parent;
    public static int pref_sound = R.xml.pref_sound;
}
