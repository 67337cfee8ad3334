package com.evlaria.babymonitor3g.ui.onboarding.page;

import survey.SurveyOption;

import X6.p_2;

import app.res.DrawableRes2;
import app.res.ResourceIds;

import com.evlaria.babymonitor3g.ui.onboarding.OnboardingBaseSurveyFragment;

import java.util.List;

public final class OnboardingSurveyCameraConnectsFragment extends OnboardingBaseSurveyFragment {
   /**
    * getAnswers hands out this same list, so each option's checked state is held here for as long
    * as the fragment exists.
    */
   private final List<SurveyOption> options = p_2.l(
           new SurveyOption(DrawableRes2.icPhoneCam, ResourceIds.phoneCamText, "phoneCam", false, 8, null),
           new SurveyOption(DrawableRes2.icWebCam, ResourceIds.webCamText, "webCam", false, 8, null),
           new SurveyOption(DrawableRes2.icLaptopCam, ResourceIds.laptopCamText, "laptopCam", false, 8, null),
           new SurveyOption(DrawableRes2.icSecCam, ResourceIds.secCamText, "secCam", false, 8, null),
           new SurveyOption(DrawableRes2.icIpCam, ResourceIds.ipCamText, "ipCam", false, 8, null),
           new SurveyOption(DrawableRes2.icWifiCam, ResourceIds.wifiCamText, "wifiCam", false, 8, null),
           new SurveyOption(DrawableRes2.icMultiple, ResourceIds.multipleText, "multiple", false, 8, null),
           new SurveyOption(DrawableRes2.icOther, ResourceIds.camerasOtherText, "other", false, 8, null)
   );

   @Override
   public List<SurveyOption> getAnswers() {
      return this.options;
   }

   @Override
   public void onAnswerToggled(boolean checked) {
      // Ignores the checked argument and rescans every option: true while any option is checked,
      // false once the last one is unchecked.
      this.getViewModel().getAnswerSelected().setValue(this.options.stream()
              .anyMatch(option -> option.isChecked())
      );
   }

   @Override
   public String getPageName() {
      return "cameras";
   }

   @Override
   public int getTitleRes() {
      return ResourceIds.camerasTitle;
   }

   @Override
   public void onResume() {
      super.onResume();
      // Recomputes the flag from this page's options; otherwise it keeps whatever value was last
      // written before resuming.
      this.getViewModel().getAnswerSelected().setValue(this.options.stream()
              .anyMatch(option -> option.isChecked())
      );
   }
}
