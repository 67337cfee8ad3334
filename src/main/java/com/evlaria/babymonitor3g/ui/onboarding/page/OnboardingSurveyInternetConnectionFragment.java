/*
 * Onboarding survey page about the user's internet connection, with eight answers from Wi-Fi
 * through cable plus "other". The base survey fragment shows the list from getAnswers. The page
 * enables Next in the view model only while at least one of those answers is selected. It
 * reevaluates that condition after each toggle and on every resume.
 */
package com.evlaria.babymonitor3g.ui.onboarding.page;

import survey.SurveyAnswer;

import kotlin.collections.CollectionsKt;

import app.res.DrawableRes2;
import app.res.ResourceIds;

import com.evlaria.babymonitor3g.ui.onboarding.OnboardingBaseSurveyFragment;

import java.util.List;

public final class OnboardingSurveyInternetConnectionFragment extends OnboardingBaseSurveyFragment {
   /**
    * The keys are strings like "5gCon" and "4gCon", not the resource-style names, so code that
    * matches these answers must use the strings exactly. The "other" key also appears on the
    * camera page and is told apart by the page name.
    */
   private final List<SurveyAnswer> options = CollectionsKt.listOf(
           new SurveyAnswer(DrawableRes2.icWifiCon, ResourceIds.wifiConText, "wifiCon", false),
           new SurveyAnswer(DrawableRes2.icFiveGCon, ResourceIds.fiveGConText, "5gCon", false),
           new SurveyAnswer(DrawableRes2.icFourGCon, ResourceIds.fourGConText, "4gCon", false),
           new SurveyAnswer(DrawableRes2.icThreeGCon, ResourceIds.threeGConText, "3gCon", false),
           new SurveyAnswer(DrawableRes2.icEdgeCon, ResourceIds.edgeConText, "edgeCon", false),
           new SurveyAnswer(DrawableRes2.icBluetoothCon, ResourceIds.bluetoothConText, "bluetoothCon", false),
           new SurveyAnswer(DrawableRes2.icCableCon, ResourceIds.cableConText, "cableCon", false),
           new SurveyAnswer(DrawableRes2.icOther, ResourceIds.internetOtherText, "other", false)
   );

   @Override
   public List<SurveyAnswer> getAnswers() {
      return this.options;
   }

   @Override
   public void onAnswerToggled(boolean checked) {
      // Recomputes from the full list instead of trusting the checked flag, so toggling several
      // answers on and off always ends with the correct state.
      this.getViewModel().getNextEnabled().setValue(this.options.stream()
              .anyMatch(option -> option.isSelected())
      );
   }

   @Override
   public String getPageName() {
      return "internetConnection";
   }

   @Override
   public int getTitleResId() {
      return ResourceIds.internetConnectionTitle;
   }

   @Override
   public void onResume() {
      super.onResume();
      // Restores the Next flag from this page's selections when it is shown again; without this,
      // the flag would keep the last value written to the view model.
      this.getViewModel().getNextEnabled().setValue(this.options.stream()
              .anyMatch(option -> option.isSelected())
      );
   }
}
