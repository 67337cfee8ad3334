package app.res;

import com.evlaria.babymonitor3g.R;

/** Menu resource ids. */
public abstract class ResIdsJ {
    public static int resJa = R.menu.res_ja;
}
