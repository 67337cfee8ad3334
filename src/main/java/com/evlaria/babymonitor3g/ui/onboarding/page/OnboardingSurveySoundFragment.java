package com.evlaria.babymonitor3g.ui.onboarding.page;

import survey.SurveyAnswer;

import X6.p_2;

import androidx.lifecycle.MutableLiveData;

import res.DrawableRes;
import app.res.ResourceIds;

import com.evlaria.babymonitor3g.ui.onboarding.OnboardingBaseSurveyFragment;

import java.util.List;

public final class OnboardingSurveySoundFragment extends OnboardingBaseSurveyFragment {
   /**
    * List order is the order getAnswers() hands to the base fragment. The string ids sit under the
    * "sounds" key.
    */
   private final List answers = p_2.l(new SurveyAnswer[]{new SurveyAnswer(DrawableRes.icMic, ResourceIds.surveySoundMic, "mic", false, 8, null), new SurveyAnswer(DrawableRes.icSpeaking, ResourceIds.surveySoundSpeaking, "speaking", false, 8, null), new SurveyAnswer(DrawableRes.icNoise, ResourceIds.surveySoundNoise, "noise", false, 8, null), new SurveyAnswer(DrawableRes.icLullabies, ResourceIds.surveySoundLullabies, "lullabies", false, 8, null), new SurveyAnswer(DrawableRes.icMusic, ResourceIds.surveySoundMusic, "music", false, 8, null), new SurveyAnswer(DrawableRes.icNone, ResourceIds.surveySoundNone, "none", false, 8, null), new SurveyAnswer(DrawableRes.icOther, ResourceIds.surveySoundOther, "other", false, 8, null)});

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
      // Version2 uses "sounds2", so its answers stay apart from these even where ids such as "mic"
      // repeat.
      return "sounds";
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
      // Recomputed on resume so continueEnabled matches this page's current selections, not a
      // value set elsewhere.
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
