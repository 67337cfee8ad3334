package com.evlaria.babymonitor3g.ui.onboarding.page;

import survey.SurveyOption;

import X6.p_2;

import app.res.DrawableRes2;
import app.res.ResourceIds;

import com.evlaria.babymonitor3g.ui.onboarding.OnboardingBaseSurveyFragment;

import java.util.List;

/**
 * UI page for parent recording option answer
 */
public final class OnboardingSurveyRecordingFragment extends OnboardingBaseSurveyFragment {
   /**
    * This is the list getAnswers returns, so checked state set on these options lives on this
    * fragment.
    */
   private final List<SurveyOption> options = p_2.l(
           new SurveyOption(DrawableRes2.icAllTime, ResourceIds.allTimeText, "allTime", false, 8, null),
           new SurveyOption(DrawableRes2.icMotion, ResourceIds.motionText, "motion", false, 8, null),
           new SurveyOption(DrawableRes2.icCry, ResourceIds.babyCryText, "babyCry", false, 8, null),
           new SurveyOption(DrawableRes2.icSounds, ResourceIds.soundsText, "sounds", false, 8, null),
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
      // Ignores checked and scans every option, so the flag stays true until no option remains
      // checked.
      this.getViewModel().getAnswerSelected().setValue(this.options.stream()
              .anyMatch(option -> option.isChecked())
      );
   }

   @Override
   public String getPageName() {
      // Differs from "recordVideo2" of the second recording page, which shares this title.
      return "recordVideo";
   }

   @Override
   public int getTitleRes() {
      return ResourceIds.recordVideoTitle;
   }

   @Override
   public void onResume() {
      super.onResume();
      // Rewrites the flag from this page's options; otherwise it keeps the last value set.
      this.getViewModel().getAnswerSelected().setValue(this.options.stream()
              .anyMatch(option -> option.isChecked())
      );
   }
}
