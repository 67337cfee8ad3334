/*
 * Serves one onboarding survey page about sounds, offering seven fixed answers. The base class
 * supplies the view model and calls these overrides. After each toggle and on resume, the page
 * scans its own answers and tells the view model's next-enabled LiveData whether at least one is
 * selected.
 */
package com.evlaria.babymonitor3g.ui.onboarding.page;

import survey.SurveyAnswer;

import kotlin.collections.CollectionsKt;

import androidx.lifecycle.MutableLiveData;

import res.DrawableRes;
import app.res.ResourceIds;

import com.evlaria.babymonitor3g.ui.onboarding.OnboardingBaseSurveyFragment;

import java.util.List;

public final class OnboardingSurveySoundFragment extends OnboardingBaseSurveyFragment {
   /**
    * Created once per fragment instance, so selections persist in these objects while the fragment
    * lives; list order is the order getAnswers reports.
    */
   private final List answers = CollectionsKt.listOf(new SurveyAnswer[]{new SurveyAnswer(DrawableRes.icMic, ResourceIds.surveySoundMic, "mic", false), new SurveyAnswer(DrawableRes.icSpeaking, ResourceIds.surveySoundSpeaking, "speaking", false), new SurveyAnswer(DrawableRes.icNoise, ResourceIds.surveySoundNoise, "noise", false), new SurveyAnswer(DrawableRes.icLullabies, ResourceIds.surveySoundLullabies, "lullabies", false), new SurveyAnswer(DrawableRes.icMusic, ResourceIds.surveySoundMusic, "music", false), new SurveyAnswer(DrawableRes.icNone, ResourceIds.surveySoundNone, "none", false), new SurveyAnswer(DrawableRes.icOther, ResourceIds.surveySoundOther, "other", false)});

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
      return "sounds";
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
      super.onResume();
      // Resyncs the flag on return, overwriting whatever the LiveData held meanwhile.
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
