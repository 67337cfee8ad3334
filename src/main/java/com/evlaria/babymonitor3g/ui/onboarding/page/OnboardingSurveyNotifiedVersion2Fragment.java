/*
 * Second notification-preference survey page, with seven answers that add babyMovement,
 * unfamiliarFace, onSchedule and designatedArea to the first page's set. It shows its list through
 * getAnswers and keeps the view model's Next flag true only while some answer is selected. The
 * flag is recalculated on toggle and on resume.
 */
package com.evlaria.babymonitor3g.ui.onboarding.page;

import survey.SurveyAnswer;

import kotlin.collections.CollectionsKt;

import app.res.DrawableRes2;
import app.res.ResourceIds;

import com.evlaria.babymonitor3g.ui.onboarding.OnboardingBaseSurveyFragment;

import java.util.List;

public final class OnboardingSurveyNotifiedVersion2Fragment extends OnboardingBaseSurveyFragment {
   /**
    * babyMovement reuses the voice icon, and "none" uses a label resource of its own,
    * notificationNone2Text, which differs from the first page's.
    */
   private final List<SurveyAnswer> options = CollectionsKt.listOf(
           new SurveyAnswer(DrawableRes2.icEvery, ResourceIds.everyText, "every", false),
           new SurveyAnswer(DrawableRes2.icCry, ResourceIds.cryText, "cry", false),
           new SurveyAnswer(DrawableRes2.icVoice, ResourceIds.babyMovementText, "babyMovement", false),
           new SurveyAnswer(DrawableRes2.icUnfamiliarFace, ResourceIds.unfamiliarFaceText, "unfamiliarFace", false),
           new SurveyAnswer(DrawableRes2.icOnSchedule, ResourceIds.onScheduleText, "onSchedule", false),
           new SurveyAnswer(DrawableRes2.icDesignatedArea, ResourceIds.designatedAreaText, "designatedArea", false),
           new SurveyAnswer(DrawableRes2.icNone, ResourceIds.notificationNone2Text, "none", false)
   );

   @Override
   public List<SurveyAnswer> getAnswers() {
      return this.options;
   }

   @Override
   public void onAnswerToggled(boolean checked) {
      // Scans all seven answers; the toggle's checked value is ignored, so the outcome depends
      // only on the current selections.
      this.getViewModel().getNextEnabled().setValue(this.options.stream()
              .anyMatch(option -> option.isSelected())
      );
   }

   @Override
   public String getPageName() {
      // The title resource is shared with the first notification page, so "notificationType2" is
      // what separates the two pages' answers.
      return "notificationType2";
   }

   @Override
   public int getTitleResId() {
      return ResourceIds.notificationTypeTitle;
   }

   @Override
   public void onResume() {
      super.onResume();
      // After the base resume, resets Next from this page's list so a value left from earlier
      // navigation does not carry over.
      this.getViewModel().getNextEnabled().setValue(this.options.stream()
              .anyMatch(option -> option.isSelected())
      );
   }
}
