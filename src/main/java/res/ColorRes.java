/*
 * Collects colour resource ids as static fields. The fields are not final, so readers pick up the
 * value at run time rather than having it inlined at compile time.
 */
package res;

import com.evlaria.babymonitor3g.R;

/** Colour resource ids. */
public abstract class ColorRes {
    public static int ownTopicBackground = R.color.ownTopicBackground;
    public static int parentQrStatusBar = R.color.parentQrStatusBar;
    public static int rolePickerStatusBar = R.color.rolePickerStatusBar;
    public static int statusBar = R.color.statusBar;
    public static int topicBackground = R.color.topicBackground;
}
