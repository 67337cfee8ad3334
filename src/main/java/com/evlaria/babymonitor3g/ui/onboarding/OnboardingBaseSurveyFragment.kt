/*
 * Builds a survey page from a title and an answer list supplied by the subclass, shown in a spaced
 * RecyclerView whose toggles go to onAnswerToggled. When the shared next-page event fires, it logs
 * an onboard_quiz analytics event holding the selected answers and the page name.
 */
package com.evlaria.babymonitor3g.ui.onboarding

import app.analytics.Analytics
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.firebase.AppContextHolder
import res.DimenRes
import res.ViewIds
import res.LayoutIds
import survey.ProductListAdapter
import survey.SpacingItemDecoration
import survey.SurveyAnswer

/**
 * Base for survey onboarding fragments
 */
abstract class OnboardingBaseSurveyFragment : OnboardingBaseFragment() {

    abstract val pageName: String

    abstract val answers: List<SurveyAnswer>

    abstract val titleResId: Int

    override fun onEventFired() {
        val bundle = Bundle()
        // The numbering counts only selected answers, so the keys stay consecutive: with A, B and
        // C and only A and C selected, the bundle holds answers1=A and answers2=C.
        var questionIndex: Int = 1
        answers.forEach {
            if (it.isSelected) {
                bundle.putString("answers${questionIndex}", it.name)
                questionIndex++
            }
        }
        // With nothing selected, the event carries only the page name.
        bundle.putString("page", pageName)
        Analytics.getAnalytics(AppContextHolder.appContext).logEvent("onboard_quiz", bundle)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(LayoutIds.onboardingSurvey, container, false)

        root.findViewById<TextView>(ViewIds.surveyTitle).apply {
            setText(titleResId)
        }

        root.findViewById<RecyclerView>(ViewIds.surveyAnswers).apply {
            adapter = ProductListAdapter(
                answers = answers,
                onItemToggled = { onAnswerToggled(it) },
            )
            addItemDecoration(
                SpacingItemDecoration(
                    paddingH = resources.getDimensionPixelSize(DimenRes.spacingHorizontal),
                    paddingV = resources.getDimensionPixelSize(DimenRes.spacingVertical)
                )
            )
        }
        return root
    }

    /**
     * Receives the toggle state passed on by the adapter; the default does nothing.
     */
    open fun onAnswerToggled(checked: Boolean) {
        // is called when answer is selected/deselected
    }
}
