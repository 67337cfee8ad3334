/*
 * Serves an onboarding survey page about sounds with nine fixed answers, reusing the sounds title
 * resource but reporting its own page name. The base class supplies the view model and invokes
 * these overrides. After each toggle and on resume, the page scans its answers and sets the view
 * model's next-enabled LiveData to true only if at least one answer is selected.
 */
package com.evlaria.babymonitor3g.ui.onboarding.page;

import survey.SurveyAnswer;

import kotlin.collections.CollectionsKt;

import androidx.lifecycle.MutableLiveData;

import res.DrawableRes;
import app.res.ResourceIds;

import com.evlaria.babymonitor3g.ui.onboarding.OnboardingBaseSurveyFragment;

import java.util.List;

public final class OnboardingSurveySoundVersion2Fragment extends OnboardingBaseSurveyFragment {
   /**
    * One list per fragment instance holds the selection state; the order here is the order
    * getAnswers returns.
    */
   private final List answers = CollectionsKt.listOf(new SurveyAnswer[]{new SurveyAnswer(DrawableRes.icMic, ResourceIds.surveySoundMic, "mic", false), new SurveyAnswer(DrawableRes.icLullabiesVersion2, ResourceIds.surveySound2Lullabies, "lullabies", false), new SurveyAnswer(DrawableRes.icNoise, ResourceIds.surveySound2Noise, "noise", false), new SurveyAnswer(DrawableRes.icMusic, ResourceIds.surveySound2Music, "music", false), new SurveyAnswer(DrawableRes.icSpeaking, ResourceIds.surveySound2Speaking, "speaking", false), new SurveyAnswer(DrawableRes.icBark, ResourceIds.surveySound2Bark, "bark", false), new SurveyAnswer(DrawableRes.icAlarm, ResourceIds.surveySound2Alarm, "alarm", false), new SurveyAnswer(DrawableRes.icNone, ResourceIds.surveySound2None, "none", false), new SurveyAnswer(DrawableRes.icOther, ResourceIds.surveySound2Other, "other", false)});

   @Override
   public int getTitleResId() {
      return ResourceIds.surveySoundTitle;
   }

   @Override
   public List getAnswers() {
      return this.answers;
   }

   @Override
   public String getPageName() {
      return "sounds2";
   }

   @Override
   public void onAnswerToggled(boolean isSelected) {
      MutableLiveData data = this.getViewModel().getNextEnabled();
      boolean anySelected = false;
      for (Object answer : this.answers) {
         if (((SurveyAnswer) answer).isSelected()) {
            anySelected = true;
            break;
         }
      }
      data.setValue(anySelected);
   }

   @Override
   public void onResume() {
      // Runs after the base resume so the flag matches this page's answers again.
      super.onResume();
      MutableLiveData data = this.getViewModel().getNextEnabled();
      boolean anySelected = false;
      for (Object answer : this.answers) {
         if (((SurveyAnswer) answer).isSelected()) {
            anySelected = true;
            break;
         }
      }
      data.setValue(anySelected);
   }
}
