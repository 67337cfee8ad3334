/*
 * Serves the onboarding survey page that asks what the app is used for, with eight fixed answers
 * ranging from babyMonitor to other, its own title resource and the page name appUsage2. The base
 * class supplies the view model and invokes these overrides. Both the toggle callback and the
 * resume hook scan the answers and set the view model's next-enabled LiveData to whether any
 * answer is selected.
 */
package com.evlaria.babymonitor3g.ui.onboarding.page;

import survey.SurveyAnswer;

import kotlin.collections.CollectionsKt;

import androidx.lifecycle.MutableLiveData;

import res.DrawableRes;
import app.res.ResourceIds;

import com.evlaria.babymonitor3g.ui.onboarding.OnboardingBaseSurveyFragment;

import java.util.List;

public final class OnboardingSurveyUsagesVersion2Fragment extends OnboardingBaseSurveyFragment {
   /**
    * One list per fragment instance, so selections live only as long as the fragment; getAnswers
    * returns this same object, not a copy.
    */
   private final List answers = CollectionsKt.listOf(new SurveyAnswer[]{new SurveyAnswer(DrawableRes.icBabyMonitor, ResourceIds.surveyUsage2BabyMonitor, "babyMonitor", false), new SurveyAnswer(DrawableRes.icWatchingPets, ResourceIds.surveyUsage2WatchingPets, "watchingPets", false), new SurveyAnswer(DrawableRes.icSecuringEntrance, ResourceIds.surveyUsage2SecuringEntrance, "securingEntrance", false), new SurveyAnswer(DrawableRes.icCaringElderly, ResourceIds.surveyUsage2CaringElderly, "caringElderly", false), new SurveyAnswer(DrawableRes.icBusinessSurveillance, ResourceIds.surveyUsage2BusinessSurveillance, "businessSurveillance", false), new SurveyAnswer(DrawableRes.icHomeMonitoring, ResourceIds.surveyUsage2HomeMonitoring, "homeMonitoring", false), new SurveyAnswer(DrawableRes.icGeneralSecurity, ResourceIds.surveyUsage2GeneralSecurity, "generalSecurity", false), new SurveyAnswer(DrawableRes.icOther, ResourceIds.surveyUsage2Other, "other", false)});

   @Override
   public int getTitleResId() {
      return ResourceIds.surveyUsage2Title;
   }

   @Override
   public List getAnswers() {
      return this.answers;
   }

   @Override
   public String getPageName() {
      return "appUsage2";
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
      // Called after super.onResume, this restores the flag for this page's answers in case the
      // LiveData changed while the page was away.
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
