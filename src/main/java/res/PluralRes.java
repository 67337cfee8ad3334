package res;

import com.evlaria.babymonitor3g.R;

/** Plurals resource ids. */
public abstract class PluralRes {
    public static int likes = R.plurals.likes;
}
