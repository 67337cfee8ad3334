/*
 * Second recording-preference survey page with seven answers, exposed through getAnswers to the
 * base survey fragment. It keeps the view model's Next flag equal to whether any answer is
 * selected, updating it on toggle and on resume. It shares its title with the first recording page
 * and is told apart by the name "recordVideo2".
 */
package com.evlaria.babymonitor3g.ui.onboarding.page;

import survey.SurveyAnswer;

import kotlin.collections.CollectionsKt;

import app.res.DrawableRes2;
import app.res.ResourceIds;

import com.evlaria.babymonitor3g.ui.onboarding.OnboardingBaseSurveyFragment;

import java.util.List;

public final class OnboardingSurveyRecordingVersion2Fragment extends OnboardingBaseSurveyFragment {
   /**
    * Shares most keys with the first recording page; "personDetected" is added and "motion" is
    * absent.
    */
   private final List<SurveyAnswer> options = CollectionsKt.listOf(
           new SurveyAnswer(DrawableRes2.icAllTime, ResourceIds.allTimeText, "allTime", false),
           new SurveyAnswer(DrawableRes2.icSounds, ResourceIds.babyCryText, "babyCry", false),
           new SurveyAnswer(DrawableRes2.icPersonDetected, ResourceIds.motionText, "personDetected", false),
           new SurveyAnswer(DrawableRes2.icSounds2, ResourceIds.sounds2Text, "sounds", false),
           new SurveyAnswer(DrawableRes2.icByTime, ResourceIds.byTimeText, "byTime", false),
           new SurveyAnswer(DrawableRes2.icLiveMonitoring, ResourceIds.liveMonitoringText, "liveMonitoring", false),
           new SurveyAnswer(DrawableRes2.icNone, ResourceIds.recordNoneText, "none", false)
   );

   @Override
   public List<SurveyAnswer> getAnswers() {
      return this.options;
   }

   @Override
   public void onAnswerToggled(boolean checked) {
      // The full list is rescanned on each toggle, so the result does not depend on which answer
      // changed or on the checked value.
      this.getViewModel().getNextEnabled().setValue(this.options.stream()
              .anyMatch(option -> option.isSelected())
      );
   }

   @Override
   public String getPageName() {
      // Keys such as "sounds" also appear on the first recording page, so this page name is what
      // separates the two sets of answers.
      return "recordVideo2";
   }

   @Override
   public int getTitleResId() {
      return ResourceIds.recordVideoTitle;
   }

   @Override
   public void onResume() {
      super.onResume();
      // Refreshes Next after the base resume so it matches this page's selections when the page is
      // shown again.
      this.getViewModel().getNextEnabled().setValue(this.options.stream()
              .anyMatch(option -> option.isSelected())
      );
   }
}
