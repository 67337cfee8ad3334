/*
 * Holds four string resource ids as non-final static fields, which callers turn into text through
 * getString or a view's setText.
 */
package res;

import com.evlaria.babymonitor3g.R;

/** String resource ids. */
public abstract class Strings {
    public static int copyLink = R.string.copyLink;
    public static int dismiss = R.string.dismiss;
    public static int linkedWithDevice = R.string.linkedWithDevice;
    public static int scannerError = R.string.scannerError;
}
