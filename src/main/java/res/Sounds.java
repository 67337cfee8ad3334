package res;

import com.evlaria.babymonitor3g.R;

/** Raw sound resource ids. */
public abstract class Sounds {
    public static int linkedSuccess = R.raw.linked_success;
}
