/*
 * Shorter second protection survey page with five answers that adds a "cloud" option. It shares
 * its title with the first protection page and is named "protection2". As on the other pages, the
 * view model's Next flag is true only while some answer in this page's list is selected. The flag
 * is refreshed on toggle and on resume.
 */
package com.evlaria.babymonitor3g.ui.onboarding.page;

import survey.SurveyAnswer;

import kotlin.collections.CollectionsKt;

import app.res.DrawableRes2;
import app.res.ResourceIds;

import com.evlaria.babymonitor3g.ui.onboarding.OnboardingBaseSurveyFragment;

import java.util.List;

public final class OnboardingSurveyProtectionVersion2Fragment extends OnboardingBaseSurveyFragment {
   /**
    * The "connection" key matches the first page's key, but it pairs with new icon and label
    * resources; "end2end2" replaces "end2end".
    */
   private final List<SurveyAnswer> options = CollectionsKt.listOf(
           new SurveyAnswer(DrawableRes2.icEnd2end, ResourceIds.end2end2Text, "end2end2", false),
           new SurveyAnswer(DrawableRes2.icCloud, ResourceIds.cloudText, "cloud", false),
           new SurveyAnswer(DrawableRes2.icPassword, ResourceIds.passwordText, "password", false),
           new SurveyAnswer(DrawableRes2.icConnection2, ResourceIds.connection2Text, "connection", false),
           new SurveyAnswer(DrawableRes2.icNotSure, ResourceIds.notSureText, "notSure", false)
   );

   @Override
   public List<SurveyAnswer> getAnswers() {
      return this.options;
   }

   @Override
   public void onAnswerToggled(boolean checked) {
      // The checked parameter is unused; any one of the five answers being selected enables Next.
      this.getViewModel().getNextEnabled().setValue(this.options.stream()
              .anyMatch(option -> option.isSelected())
      );
   }

   @Override
   public String getPageName() {
      return "protection2";
   }

   @Override
   public int getTitleResId() {
      return ResourceIds.protectionTitle;
   }

   @Override
   public void onResume() {
      super.onResume();
      // Runs the same any-selected check after resuming, so the Next flag always mirrors this
      // list.
      this.getViewModel().getNextEnabled().setValue(this.options.stream()
              .anyMatch(option -> option.isSelected())
      );
   }
}
