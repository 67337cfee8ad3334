package com.evlaria.babymonitor3g.ui.onboarding.page;

import survey.SurveyAnswer;

import X6.p_2;

import androidx.lifecycle.MutableLiveData;

import res.DrawableRes;
import app.res.ResourceIds;

import com.evlaria.babymonitor3g.ui.onboarding.OnboardingBaseSurveyFragment;

import java.util.List;

public final class OnboardingSurveyUsagesVersion2Fragment extends OnboardingBaseSurveyFragment {
   /**
    * List order is the order getAnswers() returns. These ids are stored under "appUsage2",
    * separate from the first usage page's "appUsage".
    */
   private final List answers = p_2.l(new SurveyAnswer[]{new SurveyAnswer(DrawableRes.icBabyMonitor, ResourceIds.surveyUsage2BabyMonitor, "babyMonitor", false, 8, null), new SurveyAnswer(DrawableRes.icWatchingPets, ResourceIds.surveyUsage2WatchingPets, "watchingPets", false, 8, null), new SurveyAnswer(DrawableRes.icSecuringEntrance, ResourceIds.surveyUsage2SecuringEntrance, "securingEntrance", false, 8, null), new SurveyAnswer(DrawableRes.icCaringElderly, ResourceIds.surveyUsage2CaringElderly, "caringElderly", false, 8, null), new SurveyAnswer(DrawableRes.icBusinessSurveillance, ResourceIds.surveyUsage2BusinessSurveillance, "businessSurveillance", false, 8, null), new SurveyAnswer(DrawableRes.icHomeMonitoring, ResourceIds.surveyUsage2HomeMonitoring, "homeMonitoring", false, 8, null), new SurveyAnswer(DrawableRes.icGeneralSecurity, ResourceIds.surveyUsage2GeneralSecurity, "generalSecurity", false, 8, null), new SurveyAnswer(DrawableRes.icOther, ResourceIds.surveyUsage2Other, "other", false, 8, null)});

   @Override
   public int getTitleRes() {
      // Uses its own title resource, unlike the sound pages, which share surveySoundTitle across
      // both versions.
      return ResourceIds.surveyUsage2Title;
   }

   @Override
   public List getAnswers() {
      return this.answers;
   }

   @Override
   public String getSurveyKey() {
      return "appUsage2";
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
      // Recomputed on resume so continueEnabled reflects this page's selections, not whatever
      // value it last held.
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
