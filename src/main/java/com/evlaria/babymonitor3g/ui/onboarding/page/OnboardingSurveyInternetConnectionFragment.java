package com.evlaria.babymonitor3g.ui.onboarding.page;

import survey.SurveyOption;

import X6.p_2;

import app.res.DrawableRes2;
import app.res.ResourceIds;

import com.evlaria.babymonitor3g.ui.onboarding.OnboardingBaseSurveyFragment;

import java.util.List;

public final class OnboardingSurveyInternetConnectionFragment extends OnboardingBaseSurveyFragment {
   /**
    * Keys are short strings such as "5gCon", independent of the icon and text resource names.
    */
   private final List<SurveyOption> options = p_2.l(
           new SurveyOption(DrawableRes2.icWifiCon, ResourceIds.wifiConText, "wifiCon", false, 8, null),
           new SurveyOption(DrawableRes2.icFiveGCon, ResourceIds.fiveGConText, "5gCon", false, 8, null),
           new SurveyOption(DrawableRes2.icFourGCon, ResourceIds.fourGConText, "4gCon", false, 8, null),
           new SurveyOption(DrawableRes2.icThreeGCon, ResourceIds.threeGConText, "3gCon", false, 8, null),
           new SurveyOption(DrawableRes2.icEdgeCon, ResourceIds.edgeConText, "edgeCon", false, 8, null),
           new SurveyOption(DrawableRes2.icBluetoothCon, ResourceIds.bluetoothConText, "bluetoothCon", false, 8, null),
           new SurveyOption(DrawableRes2.icCableCon, ResourceIds.cableConText, "cableCon", false, 8, null),
           new SurveyOption(DrawableRes2.icOther, ResourceIds.internetOtherText, "other", false, 8, null)
   );

   @Override
   public List<SurveyOption> getAnswers() {
      return this.options;
   }

   @Override
   public void onAnswerToggled(boolean checked) {
      // The checked argument is unused; the flag is true if any option is checked, and false when
      // none are.
      this.getViewModel().getAnswerSelected().setValue(this.options.stream()
              .anyMatch(option -> option.isChecked())
      );
   }

   @Override
   public String getPageName() {
      return "internetConnection";
   }

   @Override
   public int getTitleRes() {
      return ResourceIds.internetConnectionTitle;
   }

   @Override
   public void onResume() {
      super.onResume();
      // Refreshes the shared flag on return, so it matches this page's selections rather than the
      // last value set.
      this.getViewModel().getAnswerSelected().setValue(this.options.stream()
              .anyMatch(option -> option.isChecked())
      );
   }
}
