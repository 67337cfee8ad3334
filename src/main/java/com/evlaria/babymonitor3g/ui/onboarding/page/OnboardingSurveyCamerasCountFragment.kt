/*
 * Runs a single-choice onboarding question with five answers, each held in a SurveyOption taken
 * from the battery survey page. onCreateView builds the options and sends each button click to
 * selectOption, which checks one answer, restyles every row and sets viewModel.nextEnabled.
 * onResume recomputes that flag from the checked state. onEventFired logs the checked answer as an
 * onboard_quiz analytics event with page camerasCount.
 */
package com.evlaria.babymonitor3g.ui.onboarding.page

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import app.analytics.Analytics
import app.firebase.AppContextHolder
import app.res.ColorRes2
import app.res.DrawableRes2
import res.ViewIds
import res.LayoutIds
import com.evlaria.babymonitor3g.ui.onboarding.OnboardingBaseFragment
import com.evlaria.babymonitor3g.ui.onboarding.page.OnboardingSurveyOptimizedBatteryFragment.SurveyOption

class OnboardingSurveyCamerasCountFragment : OnboardingBaseFragment() {

    /**
     * Set in onCreateView and read by onResume, selectOption and onEventFired, so none of them may
     * run before the view is created.
     */
    private lateinit var listItems: List<SurveyOption>

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        val view = inflater.inflate(LayoutIds.onboarding_survey_cameras_count_fragment, container, false)

        // Next starts off, and onResume then sets it from the checked state.
        viewModel.nextEnabled.value = false

        // List order fixes the order of the answers. The short names are the values sent to
        // analytics, and the fifth row uses ViewIds.radioNotSure rather than a numbered button id.
        val options = listOf(
            SurveyOption(
                view.findViewById(ViewIds.icon1),
                view.findViewById(ViewIds.option1),
                view.findViewById(ViewIds.radioButton1),
                "1"
            ),
            SurveyOption(
                view.findViewById(ViewIds.icon2),
                view.findViewById(ViewIds.option2),
                view.findViewById(ViewIds.radioButton2),
                "2"
            ),
            SurveyOption(
                view.findViewById(ViewIds.icon3),
                view.findViewById(ViewIds.option3),
                view.findViewById(ViewIds.radioButton3),
                "5_10"
            ),
            SurveyOption(
                view.findViewById(ViewIds.icon4),
                view.findViewById(ViewIds.option4),
                view.findViewById(ViewIds.radioButton4),
                "more10"
            ),
            SurveyOption(
                view.findViewById(ViewIds.icon5),
                view.findViewById(ViewIds.option5),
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
        // Coming back to this page with an answer checked turns Next back on after onCreateView
        // had switched it off.
        viewModel.nextEnabled.value = listItems.any { it.radioButton.isChecked }
    }

    private fun selectOption(selectedOption: SurveyOption) {
        // Clearing every row before checking the clicked one leaves exactly one answer checked;
        // picking option 3 after option 1 leaves only radioButton3 checked and styled.
        for (option in listItems) {
            option.radioButton.isChecked = false
            updateOptionStyle(option, false)
        }

        selectedOption.radioButton.isChecked = true
        updateOptionStyle(selectedOption, true)

        // Moving on is allowed once any answer is picked
        viewModel.nextEnabled.value = listItems.any { it.radioButton.isChecked }
    }

    /**
     * Colors are resolved through requireContext(), so this needs an attached fragment. Selection
     * tints the radio text and icon and swaps the row background.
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

            // Checked answers get keys answers1, answers2 and so on. One pick of more10 gives
            // answers1=more10, and with nothing checked only page is sent.
            var index = 1

            for (option in listItems) {
                if (option.radioButton.isChecked) {
                    val key = "answers$index"
                    putString(key, option.shortName)
                    index++
                }
            }

            putString("page", "camerasCount")
        }

        Analytics.getAnalytics(AppContextHolder.instance).logEvent("onboard_quiz", bundle)
    }
}
