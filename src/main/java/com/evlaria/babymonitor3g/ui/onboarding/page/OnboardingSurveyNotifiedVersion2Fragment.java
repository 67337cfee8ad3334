package com.evlaria.babymonitor3g.ui.onboarding.page;

import survey.SurveyOption;

import X6.p_2;

import app.res.DrawableRes2;
import app.res.ResourceIds;

import com.evlaria.babymonitor3g.ui.onboarding.OnboardingBaseSurveyFragment;

import java.util.List;

public final class OnboardingSurveyNotifiedVersion2Fragment extends OnboardingBaseSurveyFragment {
   /**
    * Keys "every", "cry" and "none" match the first notification page; the rest are specific to
    * this version.
    */
   private final List<SurveyOption> options = p_2.l(
           new SurveyOption(DrawableRes2.icEvery, ResourceIds.everyText, "every", false, 8, null),
           new SurveyOption(DrawableRes2.icCry, ResourceIds.cryText, "cry", false, 8, null),
           new SurveyOption(DrawableRes2.icVoice, ResourceIds.babyMovementText, "babyMovement", false, 8, null),
           new SurveyOption(DrawableRes2.icUnfamiliarFace, ResourceIds.unfamiliarFaceText, "unfamiliarFace", false, 8, null),
           new SurveyOption(DrawableRes2.icOnSchedule, ResourceIds.onScheduleText, "onSchedule", false, 8, null),
           new SurveyOption(DrawableRes2.icDesignatedArea, ResourceIds.designatedAreaText, "designatedArea", false, 8, null),
           new SurveyOption(DrawableRes2.icNone, ResourceIds.notificationNone2Text, "none", false, 8, null)
   );

   @Override
   public List<SurveyOption> getAnswers() {
      return this.options;
   }

   @Override
   public void onAnswerToggled(boolean checked) {
      // The result ignores checked: it is true while at least one option is checked, false after
      // all are cleared.
      this.getViewModel().getAnswerSelected().setValue(this.options.stream()
              .anyMatch(option -> option.isChecked())
      );
   }

   @Override
   public String getPageName() {
      return "notificationType2";
   }

   /**
    * Same title as OnboardingSurveyNotifiedFragment; the page name and options tell the two apart.
    */
   @Override
   public int getTitleRes() {
      return ResourceIds.notificationTypeTitle;
   }

   @Override
   public void onResume() {
      super.onResume();
      // Recomputed on resume so the flag reflects this page's options, not the last value written.
      this.getViewModel().getAnswerSelected().setValue(this.options.stream()
              .anyMatch(option -> option.isChecked())
      );
   }
}
