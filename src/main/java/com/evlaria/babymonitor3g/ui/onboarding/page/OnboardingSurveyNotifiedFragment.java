/*
 * Onboarding page asking which events the parent wants to be notified about, offering six answers
 * that end with "none". Its list feeds the base survey fragment through getAnswers. Selection on
 * that list drives the Next flag in the view model. The flag is refreshed after each toggle and
 * again in onResume.
 */
package com.evlaria.babymonitor3g.ui.onboarding.page;

import survey.SurveyAnswer;

import kotlin.collections.CollectionsKt;

import app.res.DrawableRes2;
import app.res.ResourceIds;

import com.evlaria.babymonitor3g.ui.onboarding.OnboardingBaseSurveyFragment;

import java.util.List;

/**
 * UI page for parent notifications answer
 */
public final class OnboardingSurveyNotifiedFragment extends OnboardingBaseSurveyFragment {
   /**
    * The "none" key is a plain answer here: selecting it alongside "cry" is not prevented, because
    * the gating only checks whether any answer is selected.
    */
   private final List<SurveyAnswer> options = CollectionsKt.listOf(
           new SurveyAnswer(DrawableRes2.icEvery, ResourceIds.everyText, "every", false),
           new SurveyAnswer(DrawableRes2.icCry, ResourceIds.cryText, "cry", false),
           new SurveyAnswer(DrawableRes2.icVoice, ResourceIds.voiceText, "voice", false),
           new SurveyAnswer(DrawableRes2.icLowBattery, ResourceIds.lowBatteryText, "lowBattery", false),
           new SurveyAnswer(DrawableRes2.icNetworkIssue, ResourceIds.networkIssueText, "networkIssue", false),
           new SurveyAnswer(DrawableRes2.icNone, ResourceIds.notificationNoneText, "none", false)
   );

   @Override
   public List<SurveyAnswer> getAnswers() {
      return this.options;
   }

   @Override
   public void onAnswerToggled(boolean checked) {
      // The flag becomes true as soon as any one of the six answers is selected and false when all
      // are cleared; the checked value is unused.
      this.getViewModel().getNextEnabled().setValue(this.options.stream()
              .anyMatch(option -> option.isSelected())
      );
   }

   @Override
   public String getPageName() {
      // The name "notificationType" tells this page apart from the second notification page, which
      // shares its title.
      return "notificationType";
   }

   @Override
   public int getTitleResId() {
      return ResourceIds.notificationTypeTitle;
   }

   @Override
   public void onResume() {
      super.onResume();
      // Reapplies the selection check on resume so the Next button reflects this page's answers
      // after navigating back to it.
      this.getViewModel().getNextEnabled().setValue(this.options.stream()
              .anyMatch(option -> option.isSelected())
      );
   }
}
