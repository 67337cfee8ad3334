package com.evlaria.babymonitor3g.ui.onboarding.page;

import survey.SurveyAnswer;

import X6.p_2;

import androidx.lifecycle.MutableLiveData;

import res.DrawableRes;
import app.res.ResourceIds;

import com.evlaria.babymonitor3g.ui.onboarding.OnboardingBaseSurveyFragment;

import java.util.List;

public final class OnboardingSurveySoundVersion2Fragment extends OnboardingBaseSurveyFragment {
   /**
    * List order is the display order passed to the base fragment. It adds "bark" and "alarm" and
    * reorders the rest.
    */
   private final List answers = p_2.l(new SurveyAnswer[]{new SurveyAnswer(DrawableRes.icMic, ResourceIds.surveySoundMic, "mic", false, 8, null), new SurveyAnswer(DrawableRes.icLullabiesVersion2, ResourceIds.surveySound2Lullabies, "lullabies", false, 8, null), new SurveyAnswer(DrawableRes.icNoise, ResourceIds.surveySound2Noise, "noise", false, 8, null), new SurveyAnswer(DrawableRes.icMusic, ResourceIds.surveySound2Music, "music", false, 8, null), new SurveyAnswer(DrawableRes.icSpeaking, ResourceIds.surveySound2Speaking, "speaking", false, 8, null), new SurveyAnswer(DrawableRes.icBark, ResourceIds.surveySound2Bark, "bark", false, 8, null), new SurveyAnswer(DrawableRes.icAlarm, ResourceIds.surveySound2Alarm, "alarm", false, 8, null), new SurveyAnswer(DrawableRes.icNone, ResourceIds.surveySound2None, "none", false, 8, null), new SurveyAnswer(DrawableRes.icOther, ResourceIds.surveySound2Other, "other", false, 8, null)});

   @Override
   public int getTitleRes() {
      return ResourceIds.surveySoundTitle;
   }

   @Override
   public List getAnswers() {
      return this.answers;
   }

   @Override
   public String getSurveyKey() {
      // Differs from the first sound page's "sounds", so answers from the two lists are kept under
      // separate keys.
      return "sounds2";
   }

   @Override
   public void onSelectionChanged(boolean isSelected) {
      MutableLiveData data = this.getViewModel().getContinueEnabled();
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
      // Recomputed on resume so the shared continueEnabled value reflects this page's own
      // selections.
      super.onResume();
      MutableLiveData data = this.getViewModel().getContinueEnabled();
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
