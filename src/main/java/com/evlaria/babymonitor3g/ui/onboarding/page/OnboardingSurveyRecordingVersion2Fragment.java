package com.evlaria.babymonitor3g.ui.onboarding.page;

import survey.SurveyOption;

import X6.p_2;

import app.res.DrawableRes2;
import app.res.ResourceIds;

import com.evlaria.babymonitor3g.ui.onboarding.OnboardingBaseSurveyFragment;

import java.util.List;

public final class OnboardingSurveyRecordingVersion2Fragment extends OnboardingBaseSurveyFragment {
   /**
    * Shares most keys with the first recording page; "personDetected" is added and "babyCry" is
    * absent.
    */
   private final List<SurveyOption> options = p_2.l(
           new SurveyOption(DrawableRes2.icAllTime, ResourceIds.allTimeText, "allTime", false, 8, null),
           new SurveyOption(DrawableRes2.icSounds, ResourceIds.babyCryText, "motion", false, 8, null),
           new SurveyOption(DrawableRes2.icPersonDetected, ResourceIds.motionText, "personDetected", false, 8, null),
           new SurveyOption(DrawableRes2.icSounds2, ResourceIds.sounds2Text, "sounds", false, 8, null),
           new SurveyOption(DrawableRes2.icByTime, ResourceIds.byTimeText, "byTime", false, 8, null),
           new SurveyOption(DrawableRes2.icLiveMonitoring, ResourceIds.liveMonitoringText, "liveMonitoring", false, 8, null),
           new SurveyOption(DrawableRes2.icNone, ResourceIds.recordNoneText, "none", false, 8, null)
   );

   @Override
   public List<SurveyOption> getAnswers() {
      return this.options;
   }

   @Override
   public void onAnswerToggled(boolean checked) {
      // True if any option is checked, false once all are cleared; the checked argument plays no
      // part.
      this.getViewModel().getAnswerSelected().setValue(this.options.stream()
              .anyMatch(option -> option.isChecked())
      );
   }

   @Override
   public String getPageName() {
      return "recordVideo2";
   }

   @Override
   public int getTitleRes() {
      // Same title as OnboardingSurveyRecordingFragment; only the options and page name differ.
      return ResourceIds.recordVideoTitle;
   }

   @Override
   public void onResume() {
      super.onResume();
      // Recomputed on resume so the flag matches these options, not the last value written.
      this.getViewModel().getAnswerSelected().setValue(this.options.stream()
              .anyMatch(option -> option.isChecked())
      );
   }
}
