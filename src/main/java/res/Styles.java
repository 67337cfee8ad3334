/*
 * Holds one style resource id, read at run time as a non-final static field.
 */
package res;

import com.evlaria.babymonitor3g.R;

/** Style resource ids. */
public abstract class Styles {
    public static int alertDialog = R.style.alertDialog;
}
