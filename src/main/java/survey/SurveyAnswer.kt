package survey

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/**
 * One answer of an onboarding survey; name is what analytics logs when it is selected.
 */
class SurveyAnswer(
    @DrawableRes val icon: Int,
    @StringRes val text: Int,
    val name: String,
    var isSelected: Boolean = false
)
