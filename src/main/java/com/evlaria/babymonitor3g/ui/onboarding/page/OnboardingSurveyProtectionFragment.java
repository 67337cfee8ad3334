/*
 * Onboarding survey page on which privacy protections matter to the user, offering seven answers
 * that end with "notSure". Its answer list is exposed through getAnswers for the base fragment to
 * display. That same list's selection state decides the Next flag in the view model. The check
 * runs after every toggle and when the page resumes.
 */
package com.evlaria.babymonitor3g.ui.onboarding.page;

import survey.SurveyAnswer;

import kotlin.collections.CollectionsKt;

import app.res.DrawableRes2;
import app.res.ResourceIds;

import com.evlaria.babymonitor3g.ui.onboarding.OnboardingBaseSurveyFragment;

import java.util.List;

public final class OnboardingSurveyProtectionFragment extends OnboardingBaseSurveyFragment {
   /**
    * The keys here, such as "end2end" and "anonymousLogin", are what distinguishes answers; the
    * second protection page changes some of them.
    */
   private final List<SurveyAnswer> options = CollectionsKt.listOf(
           new SurveyAnswer(DrawableRes2.icEnd2end, ResourceIds.end2endText, "end2end", false),
           new SurveyAnswer(DrawableRes2.icNotShare, ResourceIds.notShareText, "notShare", false),
           new SurveyAnswer(DrawableRes2.icPassword, ResourceIds.passwordText, "password", false),
           new SurveyAnswer(DrawableRes2.icConnection, ResourceIds.connectionText, "connection", false),
           new SurveyAnswer(DrawableRes2.icAnonymousLogin, ResourceIds.anonymousLoginText, "anonymousLogin", false),
           new SurveyAnswer(DrawableRes2.icPrivacyStandards, ResourceIds.privacyStandardsText, "privacyStandards", false),
           new SurveyAnswer(DrawableRes2.icNotSure, ResourceIds.notSureText, "notSure", false)
   );

   @Override
   public List<SurveyAnswer> getAnswers() {
      return this.options;
   }

   @Override
   public void onAnswerToggled(boolean checked) {
      // Next is enabled while at least one protection is selected. For example, selecting only
      // "notSure" is enough.
      this.getViewModel().getNextEnabled().setValue(this.options.stream()
              .anyMatch(option -> option.isSelected())
      );
   }

   @Override
   public String getPageName() {
      // Protection pages share a title resource, so this name, "protection", identifies the
      // variant.
      return "protection";
   }

   @Override
   public int getTitleResId() {
      return ResourceIds.protectionTitle;
   }

   @Override
   public void onResume() {
      super.onResume();
      // Recomputes the Next flag when the page returns to the foreground, after the base class's
      // resume work.
      this.getViewModel().getNextEnabled().setValue(this.options.stream()
              .anyMatch(option -> option.isSelected())
      );
   }
}
