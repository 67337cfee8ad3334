package com.evlaria.babymonitor3g.ui.onboarding.page;

import survey.SurveyOption;

import X6.p_2;

import app.res.DrawableRes2;
import app.res.ResourceIds;

import com.evlaria.babymonitor3g.ui.onboarding.OnboardingBaseSurveyFragment;

import java.util.List;

public final class OnboardingSurveyProtectionFragment extends OnboardingBaseSurveyFragment {
   /**
    * getAnswers returns this list itself, so checked flags set on these options persist on this
    * fragment.
    */
   private final List<SurveyOption> options = p_2.l(
           new SurveyOption(DrawableRes2.icEnd2end, ResourceIds.end2endText, "end2end", false, 8, null),
           new SurveyOption(DrawableRes2.icNotShare, ResourceIds.notShareText, "notShare", false, 8, null),
           new SurveyOption(DrawableRes2.icPassword, ResourceIds.passwordText, "password", false, 8, null),
           new SurveyOption(DrawableRes2.icConnection, ResourceIds.connectionText, "connection", false, 8, null),
           new SurveyOption(DrawableRes2.icAnonymousLogin, ResourceIds.anonymousLoginText, "anonymousLogin", false, 8, null),
           new SurveyOption(DrawableRes2.icPrivacyStandards, ResourceIds.privacyStandardsText, "privacyStandards", false, 8, null),
           new SurveyOption(DrawableRes2.icNotSure, ResourceIds.notSureText, "notSure", false, 8, null)
   );

   @Override
   public List<SurveyOption> getAnswers() {
      return this.options;
   }

   @Override
   public void onAnswerToggled(boolean checked) {
      // The checked parameter is ignored; scanning all options gives true for any selection and
      // false for none.
      this.getViewModel().getAnswerSelected().setValue(this.options.stream()
              .anyMatch(option -> option.isChecked())
      );
   }

   @Override
   public String getPageName() {
      // Differs from the second version's "protection2", which shares this page's title.
      return "protection";
   }

   @Override
   public int getTitleRes() {
      return ResourceIds.protectionTitle;
   }

   @Override
   public void onResume() {
      super.onResume();
      // Re-derives the flag after resuming; without this it keeps the value last written.
      this.getViewModel().getAnswerSelected().setValue(this.options.stream()
              .anyMatch(option -> option.isChecked())
      );
   }
}
