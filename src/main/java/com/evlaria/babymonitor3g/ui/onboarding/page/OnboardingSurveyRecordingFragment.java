/*
 * Onboarding survey page on when video should be recorded, with seven answers from "allTime" to
 * "none". getAnswers hands the list to the base survey fragment. Selection on that list controls
 * the view model's Next flag, which is recomputed after each toggle and again on resume.
 */
package com.evlaria.babymonitor3g.ui.onboarding.page;

import survey.SurveyAnswer;

import kotlin.collections.CollectionsKt;

import app.res.DrawableRes2;
import app.res.ResourceIds;

import com.evlaria.babymonitor3g.ui.onboarding.OnboardingBaseSurveyFragment;

import java.util.List;

/**
 * UI page for parent recording option answer
 */
public final class OnboardingSurveyRecordingFragment extends OnboardingBaseSurveyFragment {
   /**
    * The "babyCry" answer reuses the cry icon from the notification pages, with its own label
    * resource babyCryText.
    */
   private final List<SurveyAnswer> options = CollectionsKt.listOf(
           new SurveyAnswer(DrawableRes2.icAllTime, ResourceIds.allTimeText, "allTime", false),
           new SurveyAnswer(DrawableRes2.icMotion, ResourceIds.motionText, "motion", false),
           new SurveyAnswer(DrawableRes2.icCry, ResourceIds.babyCryText, "babyCry", false),
           new SurveyAnswer(DrawableRes2.icSounds, ResourceIds.soundsText, "sounds", false),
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
      // Enables Next if any of the seven answers is selected; clearing the last one disables it
      // again.
      this.getViewModel().getNextEnabled().setValue(this.options.stream()
              .anyMatch(option -> option.isSelected())
      );
   }

   @Override
   public String getPageName() {
      // "recordVideo" distinguishes this page from the second recording page, which has the same
      // title.
      return "recordVideo";
   }

   @Override
   public int getTitleResId() {
      return ResourceIds.recordVideoTitle;
   }

   @Override
   public void onResume() {
      super.onResume();
      // Reapplies the selection check when the page is resumed so navigating back shows the
      // correct Next state.
      this.getViewModel().getNextEnabled().setValue(this.options.stream()
              .anyMatch(option -> option.isSelected())
      );
   }
}
