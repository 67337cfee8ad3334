package app.di;

import app.alerts.DeletionHandler;
import app.alerts.FirebaseTokenSync;
import app.alerts.PairingNotifier;
import app.alerts.SleepEventDispatcher;
import app.alerts.SoundController;
import app.alerts.SubscriptionNotifier;

import billing.ScheduledBilling;

import app.bugreport.BugReportViewModel;

import ui.childlist.ChildAdapter;

import app.childprofile.ChildProfileViewModel;

import app.feedback.g.ForumTopicViewModel;

import app.history.ChildSleepsViewModel;
import app.history.HistoryViewModel;
import app.history.SleepDetailViewModel;

import offers.SubscriptionOffer;

import app.pairing.DevicePairingViewModel;
import pairing.PairingHandler;
import pairing.SessionManager;

import app.settings.t.PromoViewModel;

import app.rating.RateUsViewModel;

import rating.RatingViewModel;

import com.evlaria.babymonitor3g.app.App;
import com.evlaria.babymonitor3g.service.CloudMessagingService;
import com.evlaria.babymonitor3g.ui.child.main.ChildActivity;
import com.evlaria.babymonitor3g.ui.child.main.ChildViewModel;
import com.evlaria.babymonitor3g.ui.child.main.DimButton;
import com.evlaria.babymonitor3g.ui.feedback.CommentsActivity;
import com.evlaria.babymonitor3g.ui.feedback.ForumFragment;
import com.evlaria.babymonitor3g.ui.link.LinkActivity;
import com.evlaria.babymonitor3g.ui.lite.ConsentDialog;
import com.evlaria.babymonitor3g.ui.lite.UpdateConsentDialog;
import com.evlaria.babymonitor3g.ui.main.MainActivity;
import com.evlaria.babymonitor3g.ui.main.MainFragment;
import com.evlaria.babymonitor3g.ui.main.MainVM;
import com.evlaria.babymonitor3g.ui.main.SplashActivity;
import com.evlaria.babymonitor3g.ui.main.SubscriptionCancelledDialog;
import com.evlaria.babymonitor3g.ui.onboarding.page.BoardingAppCustomizationFragment;
import com.evlaria.babymonitor3g.ui.onboarding.page.BoardingChildAgeFragmentNov2022;
import com.evlaria.babymonitor3g.ui.pairing.PairingActivity;
import com.evlaria.babymonitor3g.ui.pairing.PairingViewModel;
import com.evlaria.babymonitor3g.ui.pairing.qrScan.ScannerViewModel;
import com.evlaria.babymonitor3g.ui.parent.ParentActivity;
import com.evlaria.babymonitor3g.ui.parent.ParentVM;
import com.evlaria.babymonitor3g.ui.settings.BabySettingsFragment;
import com.evlaria.babymonitor3g.ui.settings.DeviceNameDialog;
import com.evlaria.babymonitor3g.ui.settings.NotificationsSettingsFragment;
import com.evlaria.babymonitor3g.ui.settings.ParentSettingsFragment;
import com.evlaria.babymonitor3g.ui.settings.SettingsFragment;
import com.evlaria.babymonitor3g.ui.settings.children.ChildrenViewModel;
import com.evlaria.babymonitor3g.ui.settings.devices.DevicesViewModel;
import com.evlaria.babymonitor3g.ui.settings.help.HelpFragment;
import com.evlaria.babymonitor3g.ui.settings.history.HistoryFragment;
import com.evlaria.babymonitor3g.ui.settings.subscription.SecondSubscriptionDialog;
import com.evlaria.babymonitor3g.ui.settings.subscription.SubscriptionFragmentNew;
import com.evlaria.babymonitor3g.ui.settings.subscription.SubscriptionFragmentOct2022;
import com.evlaria.babymonitor3g.ui.settings.subscription.TripleButtonsViewModel;
import com.evlaria.babymonitor3g.ui.widget.SubscriptionButton;

/**
 * Each method takes an already-built object and fills in its dependencies; the parameter type is
 * what identifies the target.
 */
public interface AppComponent {

    void injectApp(App app);
    void injectSplashActivity(SplashActivity splashActivity);
    void injectMainActivity(MainActivity mainActivity);

    /**
     * Parameter types here differ from the method names; go by the type when adding or removing a
     * target.
     */
    void injectConnectionListener(BugReportViewModel viewModel);
    void injectParentViewModel(ParentVM viewModel);

    void injectMainViewModel(MainVM viewModel);
    void injectChildAlertHandler(ChildViewModel viewModel);

    /**
     * Plain views and widgets are filled here as well as screens and view models.
     */
    void injectDimButton(DimButton dimButton);
    void injectSyncManager(HistoryViewModel syncManager);

    void injectEventBus(SleepDetailViewModel s);
    void injectScannerViewModel(ScannerViewModel viewModel);
    void injectChildrenViewModel(ChildrenViewModel viewModel);

    /**
     * Background handlers and services are listed among the screens; each needs its own method.
     */
    void injectPlaybackController(SubscriptionOffer controller);
    void injectFirebaseTokenSync(FirebaseTokenSync tokenSync);
    void injectAudioPlayer(ScheduledBilling player);

    void injectForumTopicViewModel(ForumTopicViewModel viewModel);
    void injectSubscriptionNotifier(SubscriptionNotifier notifier);
    void injectChildProfileViewModel(ChildProfileViewModel viewModel);

    void injectTransportChannel(PromoViewModel viewModel);
    void injectSleepEventDispatcher(SleepEventDispatcher dispatcher);
    void injectPairingNotifier(PairingNotifier notifier);
    void injectChildActivity(ChildActivity childActivity);
    void injectParentActivity(ParentActivity parentActivity);
    void injectDevicesViewModel(DevicesViewModel viewModel);
    void injectDeviceNameDialog(DeviceNameDialog deviceNameDialog);
    void injectBabySettingsFragment(BabySettingsFragment babySettingsFragment);
    void injectParentSettingsFragment(ParentSettingsFragment parentSettingsFragment);
    void injectNotificationsSettingsFragment(NotificationsSettingsFragment notificationsSettingsFragment);
    void injectChildAdapter(ChildAdapter adapter);
    void injectBoardingAppCustomizationFragment(BoardingAppCustomizationFragment componentActivity);
    void injectBoardingChildAgeFragment(BoardingChildAgeFragmentNov2022 componentActivity);

    void injectDevicePairingViewModel(DevicePairingViewModel viewModel);

    void injectHistoryFragment(HistoryFragment rxSyncManager);

    /**
     * Method names in this group do not describe their parameter types.
     */
    void injectInAppBillingAdapter(DeletionHandler inAppBillingAdapter);
    void injectDeviceStatusHolder(RatingViewModel deviceStatusHolder);
    void injectStreamingController(RateUsViewModel streamingController);
    void injectPlaybackHandler(PairingViewModel handler);
    void injectForumFragment(ForumFragment fragment);
    void injectWidget(SubscriptionButton subscriptionButton);
    void injectConsentDialog(ConsentDialog consentDialog);
    void injectUpdateConsentDialog(UpdateConsentDialog updateConsentDialog);
    void injectCloudMessagingService(CloudMessagingService cloudMessagingService);
    void injectPairingHandler(PairingHandler pairingHandler);
    void injectPairingActivity(PairingActivity pairingActivity);
    void injectSoundController(SoundController soundController);
    void injectAudioSink(ChildSleepsViewModel audioSink);
    void injectSecondSubscriptionDialog(SecondSubscriptionDialog secondSubscriptionDialog);
    void injectSettingsFragment(SettingsFragment settingsFragment);
    void injectHelpFragment(HelpFragment helpFragment);
    void injectMainFragment(MainFragment mainFragment);

    void injectSubscriptionOffer(TripleButtonsViewModel subscriptionOffer);
    void injectSubscriptionCancelledDialog(SubscriptionCancelledDialog subscriptionCancelledDialog);
    void injectLinkActivity(LinkActivity linkActivity);
    void injectCommentsActivity(CommentsActivity commentsActivity);
    void injectSessionManager(SessionManager sessionManager);
    void injectSubscriptionFragmentOct2022(SubscriptionFragmentOct2022 componentActivity);

    void injectSubscriptionFragmentNew(SubscriptionFragmentNew componentActivity);

    /**
     * Returns a child component built around the given WebRtcClientFactory module, the one
     * WebRtcClientFactory2 calls createClient on.
     */
    ServiceComponent createSubcomponent(WebRtcClientFactory module);
}
