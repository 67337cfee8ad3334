/*
 * Holds three dimension resource ids as non-final static fields, each read at run time.
 */
package res;

import com.evlaria.babymonitor3g.R;

/** Dimension resource ids. */
public abstract class DimenRes {
    public static int dialogWidth = R.dimen.dialogWidth;
    public static int spacingHorizontal = R.dimen.spacingHorizontal;
    public static int spacingVertical = R.dimen.spacingVertical;
}
