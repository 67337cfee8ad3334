package rating

import androidx.fragment.app.FragmentActivity
import app.settings.SharedPrefs
import com.evlaria.babymonitor3g.ui.settings.rateUs.RateDialog

/**
 * Asks for a rating once a purchase has been made, unless feedback was already sent or the
 * dialog is already up; onChecked runs in every case.
 */
object RateHelper {

    fun check(activity: FragmentActivity, onChecked: () -> Unit) {
        val feedbackSent = SharedPrefs(activity.applicationContext).feedbackSent.get()
        val fragmentManager = activity.supportFragmentManager
        if (!feedbackSent && fragmentManager.findFragmentByTag(RateDialog.tag) == null) {
            RateDialog().show(fragmentManager, RateDialog.tag)
        }
        onChecked()
    }
}
