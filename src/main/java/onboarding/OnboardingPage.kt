/*
 * Enumerates the onboarding pages and turns each one into its fragment. createFragment builds a
 * new fragment on every call. itemId numbers each page by its ordinal so the pager can tell pages
 * apart, which means inserting or reordering constants changes those numbers. isEnabled reports
 * the constructor flag.
 */
package onboarding

import androidx.fragment.app.Fragment
import com.evlaria.babymonitor3g.ui.onboarding.page.*
import com.evlaria.babymonitor3g.ui.settings.subscription.SubscriptionFragmentNew
import com.evlaria.babymonitor3g.ui.settings.subscription.SubscriptionFragmentOct2022

/**
 * The pages the onboarding pager can show; remote config lists them by name. Enabled pages are
 * the paywalls: they show the close row and take the next click themselves.
 */
enum class OnboardingPage(private val enabled: Boolean = false) {
    /**
     * The constant names are what name-based lookup such as valueOf matches, so renaming one
     * changes which string selects that page.
     */
    Welcome, WelcomeGpt, ChildAge, ChildAgeNov2022, Quiz, RealTimeMonitor, ShareLink, ShareLinkGpt,
    AppCustomization, BoardingSubscription, BoardingSubscriptionGpt,
    Intro, IntroVersion2, Intro2Version2, SecondIntro, Info, InfoVersion2, Info2Version2, SecondInfo,
    ThirdInfo, AwakeNotification, AwakeNotificationVersion2, SetupFinishStep,
    SurveyCameraConnects, SurveyCamerasCount, SurveyInternetConnection, SurveyNotified,
    SurveyNotifiedVersion2, SurveyOptimizedBattery, SurveyProtection, SurveyProtectionVersion2,
    SurveyRecording, SurveyRecordingVersion2, SurveySound, SurveySoundVersion2, SurveyUsages,
    SurveyUsagesVersion2,
    /**
     * Only these two pass true for enabled; every other constant takes the default false.
     */
    Subscription(true), SubscriptionOct2022(true);

    /** Stable per page, so the pager keeps a page's fragment while the page stays listed. */
    val itemId: Long get() = ordinal.toLong()

    /**
     * Returns the flag fixed at declaration, which never changes at run time.
     */
    fun isEnabled() = enabled

    /**
     * An exhaustive when over the enum, so adding a constant without a branch here fails to
     * compile. Each call returns a fresh fragment, so callers that need the same instance must
     * keep it.
     */
    fun createFragment(): Fragment = when (this) {
        // Example: Welcome is declared first, so its ordinal and itemId are 0, and it maps to
        // BoardingWelcomeFragment.
        Welcome -> BoardingWelcomeFragment()
        WelcomeGpt -> BoardingWelcomeFragmentGpt()
        ChildAge -> BoardingChildAgeFragment()
        ChildAgeNov2022 -> BoardingChildAgeFragmentNov2022()
        Quiz -> BoardingQuizFragment()
        RealTimeMonitor -> BoardingRealTimeMonitor()
        ShareLink -> BoardingShareLink()
        ShareLinkGpt -> BoardingShareLinkGpt()
        AppCustomization -> BoardingAppCustomizationFragment()
        BoardingSubscription -> BoardingSubscriptionFragment()
        BoardingSubscriptionGpt -> BoardingSubscriptionFragmentGpt()
        Intro -> OnboardingIntroFragment()
        IntroVersion2 -> OnboardingIntroVersion2Fragment()
        Intro2Version2 -> OnboardingIntro2Version2Fragment()
        SecondIntro -> OnboardingSecondIntroFragment()
        Info -> OnboardingInfoFragment()
        InfoVersion2 -> OnboardingInfoVersion2Fragment()
        Info2Version2 -> OnboardingInfo2Version2Fragment()
        SecondInfo -> OnboardingSecondInfoFragment()
        ThirdInfo -> OnboardingThirdInfoFragment()
        AwakeNotification -> OnboardingAwakeNotificationFragment()
        AwakeNotificationVersion2 -> AwakeNotificationVersion2Fragment()
        SetupFinishStep -> OnboardingSetupFinishStepFragment()
        SurveyCameraConnects -> OnboardingSurveyCameraConnectsFragment()
        SurveyCamerasCount -> OnboardingSurveyCamerasCountFragment()
        SurveyInternetConnection -> OnboardingSurveyInternetConnectionFragment()
        SurveyNotified -> OnboardingSurveyNotifiedFragment()
        SurveyNotifiedVersion2 -> OnboardingSurveyNotifiedVersion2Fragment()
        SurveyOptimizedBattery -> OnboardingSurveyOptimizedBatteryFragment()
        SurveyProtection -> OnboardingSurveyProtectionFragment()
        SurveyProtectionVersion2 -> OnboardingSurveyProtectionVersion2Fragment()
        SurveyRecording -> OnboardingSurveyRecordingFragment()
        SurveyRecordingVersion2 -> OnboardingSurveyRecordingVersion2Fragment()
        SurveySound -> OnboardingSurveySoundFragment()
        SurveySoundVersion2 -> OnboardingSurveySoundVersion2Fragment()
        SurveyUsages -> OnboardingSurveyUsagesFragment()
        SurveyUsagesVersion2 -> OnboardingSurveyUsagesVersion2Fragment()
        // The two enabled pages map to fragments from the settings subscription package rather
        // than the onboarding page package.
        Subscription -> SubscriptionFragmentNew()
        SubscriptionOct2022 -> SubscriptionFragmentOct2022()
    }
}
