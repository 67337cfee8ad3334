/*
 * Declares the entry points for handing existing objects over to the app's dependency setup: one
 * void inject overload for each target type, plus createSubcomponent for a child component.
 * Targets range over activities, fragments, dialogs, view models, services, a widget and an
 * adapter. Java picks the overload at compile time from the argument's static type, so every class
 * that needs injecting must have its own entry here. Several targets share the simple name
 * PairingViewModel, so package-qualified names keep those overloads apart.
 */
package app.di;

import app.alerts.DeletionHandler;
import app.alerts.FirebaseTokenSync;
import app.alerts.PairingNotifier;
import app.alerts.SleepEventDispatcher;
import app.alerts.SoundController;
import app.alerts.SubscriptionNotifier;


import app.bugreport.BugReportViewModel;

import ui.childlist.ChildAdapter;

import app.childprofile.ChildProfileViewModel;

import app.feedback.ForumTopicViewModel;

import app.history.ChildSleepsViewModel;
import app.history.HistoryViewModel;
import app.history.SleepDetailViewModel;

import pairing.CodePairPickerViewModel;

import app.pairing.DevicePairingViewModel;
import pairing.PairingViewModel2;

import app.settings.PromoViewModel;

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
import com.evlaria.babymonitor3g.ui.widget.SubscriptionButton2;

public interface AppComponent {

    /**
     * Each overload returns void, so it can only act on the object passed in; the caller creates
     * the target itself and must hand it over before using anything it expects to be supplied.
     */
    void inject(App app);
    void inject(SplashActivity splashActivity);
    void inject(MainActivity mainActivity);

    /**
     * Every method is an inject overload; go by the parameter type when adding or removing a
     * target.
     */
    void inject(BugReportViewModel viewModel);
    /**
     * The overload is chosen at compile time from the argument's static type. A reference typed as
     * a class that is neither listed here nor a subtype of a listed type does not compile; passing
     * a subclass of a listed type selects that type's overload.
     */
    void inject(ParentVM viewModel);

    void inject(MainVM viewModel);
    void inject(ChildViewModel viewModel);

    void inject(DimButton dimButton);
    void inject(HistoryViewModel historyViewModel);

    void inject(SleepDetailViewModel sleepDetailViewModel);
    void inject(ScannerViewModel viewModel);
    void inject(ChildrenViewModel viewModel);

    void inject(CodePairPickerViewModel codePairPickerViewModel);
    void inject(FirebaseTokenSync tokenSync);
    /**
     * Package-qualified because two other classes share the simple name PairingViewModel: the one
     * imported from ui.pairing and the one in the top-level pairing package. These three overloads
     * differ only by package.
     */
    void inject(app.pairing.PairingViewModel pairingViewModel);

    void inject(ForumTopicViewModel viewModel);
    void inject(SubscriptionNotifier notifier);
    void inject(ChildProfileViewModel viewModel);

    void inject(PromoViewModel viewModel);
    void inject(SleepEventDispatcher dispatcher);
    void inject(PairingNotifier notifier);
    void inject(ChildActivity childActivity);
    void inject(ParentActivity parentActivity);
    void inject(DevicesViewModel viewModel);
    void inject(DeviceNameDialog deviceNameDialog);
    void inject(BabySettingsFragment babySettingsFragment);
    void inject(ParentSettingsFragment parentSettingsFragment);
    void inject(NotificationsSettingsFragment notificationsSettingsFragment);
    void inject(ChildAdapter adapter);
    void inject(BoardingAppCustomizationFragment boardingAppCustomizationFragment);
    void inject(BoardingChildAgeFragmentNov2022 boardingChildAgeFragment);

    void inject(DevicePairingViewModel viewModel);

    void inject(HistoryFragment historyFragment);

    void inject(DeletionHandler deletionHandler);
    void inject(RatingViewModel ratingViewModel);
    void inject(RateUsViewModel rateUsViewModel);
    /**
     * The unqualified name resolves to the imported ui.pairing PairingViewModel, not to the
     * app.pairing or pairing classes named elsewhere in this interface.
     */
    void inject(PairingViewModel pairingViewModel);
    void inject(ForumFragment fragment);
    void inject(SubscriptionButton2 subscriptionButton);
    void inject(ConsentDialog consentDialog);
    void inject(UpdateConsentDialog updateConsentDialog);
    void inject(CloudMessagingService cloudMessagingService);
    /**
     * Fully qualified to the top-level pairing package. Without the prefix this would repeat the
     * signature of the ui.pairing overload, which Java rejects as a duplicate method.
     */
    void inject(pairing.PairingViewModel pairingViewModel);
    void inject(PairingActivity pairingActivity);
    void inject(SoundController soundController);
    void inject(ChildSleepsViewModel childSleepsViewModel);
    void inject(SecondSubscriptionDialog secondSubscriptionDialog);
    void inject(SettingsFragment settingsFragment);
    void inject(HelpFragment helpFragment);
    void inject(MainFragment mainFragment);

    void inject(TripleButtonsViewModel tripleButtonsViewModel);
    void inject(SubscriptionCancelledDialog subscriptionCancelledDialog);
    void inject(LinkActivity linkActivity);
    void inject(CommentsActivity commentsActivity);
    /**
     * PairingViewModel2 has a different simple name from the three PairingViewModel types, so it
     * needs no qualification, but it still needs its own overload.
     */
    void inject(PairingViewModel2 pairingViewModel);
    void inject(SubscriptionFragmentOct2022 subscriptionFragment);

    void inject(SubscriptionFragmentNew subscriptionFragment);

    /**
     * Returns a child component built around the given WebRtcModule, the one
     * WebRtcClientFactory calls createClient on.
     */
    ServiceComponent createSubcomponent(WebRtcModule module);
}
