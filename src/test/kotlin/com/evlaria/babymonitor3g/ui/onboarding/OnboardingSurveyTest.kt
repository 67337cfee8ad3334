package com.evlaria.babymonitor3g.ui.onboarding

import android.content.Intent
import android.view.View
import android.widget.CheckBox
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.evlaria.babymonitor3g.R
import com.evlaria.babymonitor3g.ui.main.StartTest
import com.evlaria.babymonitor3g.ui.pairing.PairingActivity
import onboarding.OnboardingPage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper
import rating.RatingViewModel
import java.util.concurrent.TimeUnit

/** A survey page of pairing's onboarding shows its answers, and picking one enables next. */
@RunWith(RobolectricTestRunner::class)
class OnboardingSurveyTest {

    @Test
    fun answersShowAndPickingOneEnablesNext() {
        val pairing = StartTest.open(Intent(RuntimeEnvironment.getApplication(), PairingActivity::class.java)) as PairingActivity
        ViewModelProvider(pairing)[RatingViewModel::class.java].pages.value = listOf(OnboardingPage.SurveySound)
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)

        val answers = pairing.findViewById<RecyclerView>(R.id.surveyAnswers)
        val next = pairing.findViewById<View>(R.id.fab)
        assertEquals(7, answers.childCount)
        assertEquals("surveySoundMic", (answers.getChildAt(0) as CheckBox).text)
        assertFalse(next.isClickable)

        answers.getChildAt(0).performClick()
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertTrue(next.isClickable)
    }

    @Test
    fun aPickedAnswerIsLoggedUnderTheKeyOfItsText() {
        val pairing = StartTest.open(Intent(RuntimeEnvironment.getApplication(), PairingActivity::class.java)) as PairingActivity
        ViewModelProvider(pairing)[RatingViewModel::class.java].pages.value =
            listOf(OnboardingPage.SurveyRecordingVersion2, OnboardingPage.SurveySound)
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)

        val answers = pairing.findViewById<RecyclerView>(R.id.surveyAnswers)
        (0 until answers.childCount).map { answers.getChildAt(it) as CheckBox }
            .single { it.text == pairing.getString(R.string.babyCryText) }.performClick()
        pairing.findViewById<View>(R.id.fab).performClick()
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").any { "answers1=babyCry" in it.msg })
    }
}
