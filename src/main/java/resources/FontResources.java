/*
 * Exposes the font resource ids from R.font as static int fields.
 */
package resources;

import com.evlaria.babymonitor3g.R;

/** Font resource ids. */
public abstract class FontResources {
    public static int bold = R.font.bold;
    public static int medium = R.font.medium;
    public static int semibold = R.font.semibold;
}
