/*
 * Mirrors R.bool ids as static fields so that code can reach them through this class. The fields
 * hold resource ids, not the boolean values themselves.
 */
package app.res;

import com.evlaria.babymonitor3g.R;

/** Boolean resource ids. */
public abstract class BoolRes {
    public static int LANDSCAPE = R.bool.LANDSCAPE;
    public static int fullWidthDialog = R.bool.fullWidthDialog;
    public static int isTablet = R.bool.isTablet;
    public static int isWide = R.bool.isWide;
    public static int portrait = R.bool.portrait;
    public static int portraitOnly = R.bool.portraitOnly;
    public static int tablet = R.bool.tablet;
}
