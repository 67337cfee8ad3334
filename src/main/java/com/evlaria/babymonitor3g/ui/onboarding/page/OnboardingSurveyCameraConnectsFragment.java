/*
 * Onboarding survey page that asks which cameras the user has and offers eight answers, each with
 * an icon, a label and a string key. The base survey fragment renders the list returned by
 * getAnswers. This page gates the Next button in its view model on whether any answer in that same
 * list is selected. It recomputes that flag on every toggle and again on resume.
 */
package com.evlaria.babymonitor3g.ui.onboarding.page;

import survey.SurveyAnswer;

import kotlin.collections.CollectionsKt;

import app.res.DrawableRes2;
import app.res.ResourceIds;

import com.evlaria.babymonitor3g.ui.onboarding.OnboardingBaseSurveyFragment;

import java.util.List;

public final class OnboardingSurveyCameraConnectsFragment extends OnboardingBaseSurveyFragment {
   /**
    * getAnswers returns this one list instance, and the selection scan reads it too. Selection
    * state lives on these objects, so replacing or copying the list would break the gating.
    */
   private final List<SurveyAnswer> options = CollectionsKt.listOf(
           new SurveyAnswer(DrawableRes2.icPhoneCam, ResourceIds.phoneCamText, "phoneCam", false),
           new SurveyAnswer(DrawableRes2.icWebCam, ResourceIds.webCamText, "webCam", false),
           new SurveyAnswer(DrawableRes2.icLaptopCam, ResourceIds.laptopCamText, "laptopCam", false),
           new SurveyAnswer(DrawableRes2.icSecCam, ResourceIds.secCamText, "secCam", false),
           new SurveyAnswer(DrawableRes2.icIpCam, ResourceIds.ipCamText, "ipCam", false),
           new SurveyAnswer(DrawableRes2.icWifiCam, ResourceIds.wifiCamText, "wifiCam", false),
           new SurveyAnswer(DrawableRes2.icMultiple, ResourceIds.multipleText, "multiple", false),
           new SurveyAnswer(DrawableRes2.icOther, ResourceIds.camerasOtherText, "other", false)
   );

   @Override
   public List<SurveyAnswer> getAnswers() {
      return this.options;
   }

   @Override
   public void onAnswerToggled(boolean checked) {
      // The checked argument is ignored and the whole list is rescanned. For example, unchecking
      // webCam while phoneCam is still selected leaves Next enabled.
      this.getViewModel().getNextEnabled().setValue(this.options.stream()
              .anyMatch(option -> option.isSelected())
      );
   }

   @Override
   public String getPageName() {
      return "cameras";
   }

   @Override
   public int getTitleResId() {
      return ResourceIds.camerasTitle;
   }

   @Override
   public void onResume() {
      super.onResume();
      // Runs after super.onResume, so the Next flag matches this page's own selections each time
      // the page becomes visible again.
      this.getViewModel().getNextEnabled().setValue(this.options.stream()
              .anyMatch(option -> option.isSelected())
      );
   }
}
