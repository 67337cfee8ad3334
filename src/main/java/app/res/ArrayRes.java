/*
 * Static aliases of the two language arrays, taken from the generated R class.
 */
package app.res;

import com.evlaria.babymonitor3g.R;

/** Array resource ids. */
public abstract class ArrayRes {
    public static int languageCodes = R.array.languageCodes;
    public static int languageTitles = R.array.languageTitles;
}
