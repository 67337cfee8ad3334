package res;

import com.evlaria.babymonitor3g.R;

/** Animation resource ids. */
public abstract class AnimRes {
    public static int fadeIn = R.anim.fade_in;
}
