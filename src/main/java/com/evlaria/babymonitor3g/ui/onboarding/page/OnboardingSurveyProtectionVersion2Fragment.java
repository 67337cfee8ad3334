package com.evlaria.babymonitor3g.ui.onboarding.page;

import survey.SurveyOption;

import X6.p_2;

import app.res.DrawableRes2;
import app.res.ResourceIds;

import com.evlaria.babymonitor3g.ui.onboarding.OnboardingBaseSurveyFragment;

import java.util.List;

public final class OnboardingSurveyProtectionVersion2Fragment extends OnboardingBaseSurveyFragment {
   /**
    * Keys "password", "connection" and "notSure" match the first protection page; "connection"
    * pairs with a different icon and text here.
    */
   private final List<SurveyOption> options = p_2.l(
           new SurveyOption(DrawableRes2.icEnd2end, ResourceIds.end2end2Text, "end2end2", false, 8, null),
           new SurveyOption(DrawableRes2.icCloud, ResourceIds.cloudText, "cloud", false, 8, null),
           new SurveyOption(DrawableRes2.icPassword, ResourceIds.passwordText, "password", false, 8, null),
           new SurveyOption(DrawableRes2.icConnection2, ResourceIds.connection2Text, "connection", false, 8, null),
           new SurveyOption(DrawableRes2.icNotSure, ResourceIds.notSureText, "notSure", false, 8, null)
   );

   @Override
   public List<SurveyOption> getAnswers() {
      return this.options;
   }

   @Override
   public void onAnswerToggled(boolean checked) {
      // Any checked option makes the flag true; unchecking the last one makes it false.
      this.getViewModel().getAnswerSelected().setValue(this.options.stream()
              .anyMatch(option -> option.isChecked())
      );
   }

   @Override
   public String getPageName() {
      return "protection2";
   }

   @Override
   public int getTitleRes() {
      // Same title as OnboardingSurveyProtectionFragment.
      return ResourceIds.protectionTitle;
   }

   @Override
   public void onResume() {
      super.onResume();
      // Restores the flag from these options on resume instead of keeping the last value written.
      this.getViewModel().getAnswerSelected().setValue(this.options.stream()
              .anyMatch(option -> option.isChecked())
      );
   }
}
