package com.evlaria.babymonitor3g.ui.onboarding.page;

import survey.SurveyOption;

import X6.p_2;

import app.res.DrawableRes2;
import app.res.ResourceIds;

import com.evlaria.babymonitor3g.ui.onboarding.OnboardingBaseSurveyFragment;

import java.util.List;

/**
 * UI page for parent notifications answer
 */
public final class OnboardingSurveyNotifiedFragment extends OnboardingBaseSurveyFragment {
   /**
    * This same list backs getAnswers, so toggled options keep their checked state on this fragment
    * instance.
    */
   private final List<SurveyOption> options = p_2.l(
           new SurveyOption(DrawableRes2.icEvery, ResourceIds.everyText, "every", false, 8, null),
           new SurveyOption(DrawableRes2.icCry, ResourceIds.cryText, "cry", false, 8, null),
           new SurveyOption(DrawableRes2.icVoice, ResourceIds.voiceText, "voice", false, 8, null),
           new SurveyOption(DrawableRes2.icLowBattery, ResourceIds.lowBatteryText, "lowBattery", false, 8, null),
           new SurveyOption(DrawableRes2.icNetworkIssue, ResourceIds.networkIssueText, "networkIssue", false, 8, null),
           new SurveyOption(DrawableRes2.icNone, ResourceIds.notificationNoneText, "none", false, 8, null)
   );

   @Override
   public List<SurveyOption> getAnswers() {
      return this.options;
   }

   @Override
   public void onAnswerToggled(boolean checked) {
      // Rescans all options instead of trusting checked, so several selections and clearing the
      // last one are both handled.
      this.getViewModel().getAnswerSelected().setValue(this.options.stream()
              .anyMatch(option -> option.isChecked())
      );
   }

   @Override
   public String getPageName() {
      return "notificationType";
   }

   @Override
   public int getTitleRes() {
      return ResourceIds.notificationTypeTitle;
   }

   @Override
   public void onResume() {
      super.onResume();
      // Resets the flag from this page's own options; without this it would hold the value last
      // written.
      this.getViewModel().getAnswerSelected().setValue(this.options.stream()
              .anyMatch(option -> option.isChecked())
      );
   }
}
