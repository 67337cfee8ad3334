/*
 * Exposes layout resource ids as static fields that code can pass to LayoutInflater.inflate or
 * setContentView. The fields are non-final ints, so their values are read at run time.
 */
package res;

import com.evlaria.babymonitor3g.R;

/** Layout resource ids. */
public abstract class LayoutIds {
    /**
     * Names are camelCase forms of the resource names, e.g. awakeNotification for
     * R.layout.awake_notification.
     */
    public static int awakeNotification = R.layout.awake_notification;
    public static int boardingQuiz = R.layout.boarding_quiz;
    public static int buttonProgressText = R.layout.button_progress_text;
    public static int buttonProgressTwoText = R.layout.button_progress_two_text;
    public static int cardPair = R.layout.card_pair;
    public static int extendedFabRecycler = R.layout.extended_fab_recycler;
    public static int fabList = R.layout.fab_list;
    public static int fabRecycler = R.layout.fab_recycler;
    public static int imageProgressText = R.layout.image_progress_text;
    public static int onboardingAwakeNotification = R.layout.onboarding_awake_notification;
    public static int onboardingInfo = R.layout.onboarding_info;
    public static int onboardingInfo2Version2 = R.layout.onboarding_info2_version2;
    public static int onboardingInfoVersion2 = R.layout.onboarding_info_version2;
    public static int onboardingIntro = R.layout.onboarding_intro;
    public static int onboardingIntro2Version2 = R.layout.onboarding_intro2_version2;
    public static int onboardingIntroVersion2 = R.layout.onboarding_intro_version2;
    public static int onboardingSecondInfo = R.layout.onboarding_second_info;
    public static int onboardingSecondIntro = R.layout.onboarding_second_intro;
    public static int onboardingSetupFinishStep = R.layout.onboarding_setup_finish_step;
    public static int onboardingSurvey = R.layout.onboarding_survey;
    /**
     * These three keep the resource's snake_case name, so the field name must be copied exactly.
     */
    public static int onboarding_survey_cameras_count_fragment = R.layout.onboarding_survey_cameras_count_fragment;
    public static int onboarding_survey_optimized_battery_fragment = R.layout.onboarding_survey_optimized_battery_fragment;
    public static int onboarding_third_info_fragment = R.layout.onboarding_third_info_fragment;
    public static int searchForm = R.layout.search_form;
    public static int singleText = R.layout.single_text;
    public static int textPair = R.layout.text_pair;
    public static int textTitle = R.layout.text_title;
    /**
     * Fields are sorted by resource name, so a new id has one obvious place in the list.
     */
    public static int threeText = R.layout.three_text;
}
