/*
 * One dimension id, kept as a static alias of R.dimen.
 */
package app.res;

import com.evlaria.babymonitor3g.R;

/** Dimension resource ids. */
public abstract class DimenRes {
    public static int controlsBottomMargin = R.dimen.controlsBottomMargin;
}
