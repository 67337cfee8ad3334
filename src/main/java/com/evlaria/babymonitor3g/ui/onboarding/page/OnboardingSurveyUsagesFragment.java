/*
 * Serves an onboarding survey page about where the app is used, with eight fixed answers keyed by
 * short strings such as babyCrib. The base class supplies the view model and calls these
 * overrides. Each toggle and each resume leads to a full scan of the answers, and the view model's
 * next-enabled LiveData becomes true only when one or more answers is selected.
 */
package com.evlaria.babymonitor3g.ui.onboarding.page;

import survey.SurveyAnswer;

import kotlin.collections.CollectionsKt;

import androidx.lifecycle.MutableLiveData;

import res.DrawableRes;
import app.res.ResourceIds;

import com.evlaria.babymonitor3g.ui.onboarding.OnboardingBaseSurveyFragment;

import java.util.List;

public final class OnboardingSurveyUsagesFragment extends OnboardingBaseSurveyFragment {
   /**
    * Built per fragment instance; the selected state read below lives in these objects, in this
    * display order.
    */
   private final List answers = CollectionsKt.listOf(new SurveyAnswer[]{new SurveyAnswer(DrawableRes.icBabyCrib, ResourceIds.surveyUsageBabyCrib, "babyCrib", false), new SurveyAnswer(DrawableRes.icLivingRoom, ResourceIds.surveyUsageLivingRoom, "livingRoom", false), new SurveyAnswer(DrawableRes.icBabyAtHotel, ResourceIds.surveyUsageBabyAtHotel, "babyAtHotel", false), new SurveyAnswer(DrawableRes.icPlayRoom, ResourceIds.surveyUsagePlayRoom, "playRoom", false), new SurveyAnswer(DrawableRes.icChangeDiapers, ResourceIds.surveyUsageChangeDiapers, "changeDiapers", false), new SurveyAnswer(DrawableRes.icOutsidePlay, ResourceIds.surveyUsageOutsidePlay, "outsidePlay", false), new SurveyAnswer(DrawableRes.icNearPool, ResourceIds.surveyUsageNearPool, "nearPool", false), new SurveyAnswer(DrawableRes.icOther, ResourceIds.surveyUsageOther, "other", false)});

   @Override
   public int getTitleResId() {
      return ResourceIds.surveyUsageTitle;
   }

   @Override
   public List getAnswers() {
      return this.answers;
   }

   @Override
   public String getPageName() {
      return "appUsage";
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
