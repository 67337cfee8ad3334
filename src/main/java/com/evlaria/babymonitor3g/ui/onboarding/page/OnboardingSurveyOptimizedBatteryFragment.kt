/*
 * Runs a four-answer single-choice onboarding question and defines SurveyOption, the row holder
 * the cameras-count page also uses. onCreateView binds each row's icon, layout and radio button,
 * and clicks go to selectOption. selectOption keeps one answer checked and updates both the row
 * styling and viewModel.nextEnabled. onResume re-derives that flag, and onEventFired sends the
 * checked answer's short name in an onboard_quiz event with page optimizeBattery.
 */
package com.evlaria.babymonitor3g.ui.onboarding.page

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import app.analytics.Analytics
import app.firebase.AppContextHolder
import app.res.ColorRes2
import app.res.DrawableRes2
import res.ViewIds
import res.LayoutIds
import com.evlaria.babymonitor3g.ui.onboarding.OnboardingBaseFragment

class OnboardingSurveyOptimizedBatteryFragment : OnboardingBaseFragment() {

    /**
     * Groups one answer row's icon, background layout and radio button with the code logged when
     * that button is checked.
     */
    class SurveyOption(
        val itemIcon: ImageView,
        val layout: RelativeLayout,
        val radioButton: RadioButton,
        val shortName: String
    )

    /**
     * Assigned in onCreateView; reading it any earlier in onResume or onEventFired would throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var listItems: List<SurveyOption>

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        val view = inflater.inflate(LayoutIds.onboarding_survey_optimized_battery_fragment, container, false)

        /**
         * Keeps Next off while the new view has no answer; onResume recomputes it.
         */
        viewModel.nextEnabled.value = false

        /**
         * Four rows: yes, preferable, no and notSure. The radio ids are named per answer, while
         * icons and layouts use numbered ids 1 to 4.
         */
        val options = listOf(

            SurveyOption(
                view.findViewById(ViewIds.icon1),
                view.findViewById(ViewIds.option1),
                view.findViewById(ViewIds.radioYes),
                "yes"
            ),
            SurveyOption(
                view.findViewById(ViewIds.icon2),
                view.findViewById(ViewIds.option2),
                view.findViewById(ViewIds.radioPreferable),
                "preferable"
            ),
            SurveyOption(
                view.findViewById(ViewIds.icon3),
                view.findViewById(ViewIds.option3),
                view.findViewById(ViewIds.radioNo),
                "no"
            ),
            SurveyOption(
                view.findViewById(ViewIds.icon4),
                view.findViewById(ViewIds.option4),
                view.findViewById(ViewIds.radioNotSure),
                "notSure"
            )
        )

        listItems = options

        for (option in listItems) {
            option.radioButton.setOnClickListener {
                selectOption(option)
            }
        }

        return view
    }

    override fun onResume() {
        super.onResume()
        // Re-derived on resume so that a page shown again with a checked answer re-enables Next.
        viewModel.nextEnabled.value = listItems.any { it.radioButton.isChecked }
    }

    private fun selectOption(selectedOption: SurveyOption) {
        for (option in listItems) {
            option.radioButton.isChecked = false
            updateOptionStyle(option, false)
        }

        // Checked only after the loop has cleared all rows, so a tap on No after Yes ends with
        // only radioNo checked and in the selected style.
        selectedOption.radioButton.isChecked = true
        updateOptionStyle(selectedOption, true)

        // Moving on is allowed once any answer is picked
        viewModel.nextEnabled.value = listItems.any { it.radioButton.isChecked }
    }

    /**
     * Needs the fragment attached because of requireContext(). Both colors are looked up on every
     * call, and only the chosen one is applied.
     */
    private fun updateOptionStyle(option: SurveyOption, isSelected: Boolean) {
        val selectedTextColor = ContextCompat.getColor(requireContext(), ColorRes2.survey_option_selected)
        val unselectedTextColor = ContextCompat.getColor(requireContext(), ColorRes2.survey_option_unselected)

        if (isSelected) {
            (option.radioButton).setTextColor(selectedTextColor)
            (option.itemIcon).setColorFilter(selectedTextColor)

            option.layout.setBackgroundResource(DrawableRes2.option_button_selected)
        } else {
            option.radioButton.setTextColor(unselectedTextColor)
            (option.itemIcon).setColorFilter(unselectedTextColor)

            (option.layout).setBackgroundResource(DrawableRes2.option_button_unselected)
        }
    }

    override fun onEventFired() {

        val bundle = Bundle().apply {

            // Numbering starts at 1 and grows only for checked buttons, so a single Preferable
            // pick yields answers1=preferable plus page.
            var index = 1

            for (option in listItems) {
                if (option.radioButton.isChecked) {
                    val key = "answers$index"
                    putString(key, option.shortName)
                    index++
                }
            }

            putString("page", "optimizeBattery")
        }

        Analytics.getAnalytics(AppContextHolder.instance).logEvent("onboard_quiz", bundle)
    }
}
