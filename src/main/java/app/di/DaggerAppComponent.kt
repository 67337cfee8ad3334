/*
 * Acts as the app's composition root. AppModule and an internal FirebaseModule feed the factory
 * calls, their results feed the repository constructors, and inject methods copy those objects
 * into the named fields of activities, fragments, view models, services and helpers. Dependencies
 * are built in the order they are first read, so the first inject that touches remoteConfig also
 * builds session, firebaseAuth, rxShared, database and crashlytics. Any inject may run first and
 * may run again; repeat calls hand out the same shared instances. Objects created inside an inject
 * body, such as AdHelper or the RTC controllers, are new on every call.
 */
package app.di

import android.content.Context
import app.alerts.ConnectivityMonitor
import app.alerts.DeletionHandler
import app.alerts.FirebaseTokenSync
import app.alerts.PairingNotifier
import app.alerts.SleepEventDispatcher
import app.alerts.SoundController
import app.alerts.SoundPlayer
import app.alerts.SubscriptionNotifier
import app.analytics.EventLogger
import app.bugreport.BugReportViewModel
import app.childprofile.ChildProfileViewModel
import app.connection.BugReportRepository
import app.connection.ChildTokenRepository
import app.connection.ConnectionMonitor
import app.connection.DeviceNameRepository
import app.connection.MessagingTokenStore
import app.connection.PairingRepository as RoomPairingRepository
import app.connection.RoomDatabaseRefs
import app.connection.ServerTimeOffsetSource
import app.connection.SleepEventSender
import app.feedback.ForumTopicViewModel
import app.forum.CommentNotificationRepository
import app.forum.FirebaseTopicRepository
import app.forum.RateQuestionRepository
import app.forum.TopicLikeRepository
import app.history.ChildSleepsViewModel
import app.history.HistoryViewModel
import app.history.SleepDetailViewModel
import app.melrevel.LinkedMessageRepository
import app.melrevel.PairingRepository
import app.melrevel.PairingSetup
import app.melrevel.RoomAccessRepository
import app.melrevel.SecondaryCodeStore
import app.melrevel.SharedLinkRepository
import app.pairing.DevicePairingViewModel
import app.parent.ChildRepository
import app.parent.ParentCommandRepository
import app.purchase.PurchaseAnalyticsRepository
import app.rating.RateUsViewModel
import app.service.SubscriptionViewModel
import app.settings.PromoViewModel
import app.sharing.CloudRepository
import app.sharing.DatabaseReferences
import app.sharing.DynamicLinkRepository
import app.sharing.ImageUploadRepository
import app.sharing.SessionRepository
import app.signaling.FirebaseIceCandidateSource
import app.signaling.FirebaseIceRepository
import app.signaling.FirebaseIceRepository2
import app.signaling.FirebaseIceStation
import app.signaling.FirebaseSdpRepository
import app.signaling.FirebaseSdpStation
import app.signaling.FirebaseSessionSignaler
import app.signaling.FirebaseSignalingFactory
import app.signaling.IceServerRepository
import app.signaling.LocalSessionSignaler
import app.sleep.ChildBatteryRepository
import app.sleep.OnlineStatusRepository
import app.sleep.RoomRefHolder
import app.sleep.SleepRepository
import app.subscription.CurrentSubscriptionSource
import app.subscription.PurchaseRepository
import com.evlaria.babymonitor3g.app.App
import com.evlaria.babymonitor3g.billing.BillingRepository
import com.evlaria.babymonitor3g.heplers.AdHelper
import com.evlaria.babymonitor3g.service.ChildMonitor
import com.evlaria.babymonitor3g.service.ChildRtcController
import com.evlaria.babymonitor3g.service.ChildService
import com.evlaria.babymonitor3g.service.CloudMessagingService
import com.evlaria.babymonitor3g.service.ParentRtcController
import com.evlaria.babymonitor3g.service.ParentVideoService
import com.evlaria.babymonitor3g.ui.child.main.ChildActivity
import com.evlaria.babymonitor3g.ui.child.main.ChildViewModel
import com.evlaria.babymonitor3g.ui.child.main.DimButton
import com.evlaria.babymonitor3g.ui.feedback.CommentsActivity
import com.evlaria.babymonitor3g.ui.feedback.ForumFragment
import com.evlaria.babymonitor3g.ui.link.LinkActivity
import com.evlaria.babymonitor3g.ui.lite.ConsentDialog
import com.evlaria.babymonitor3g.ui.lite.UpdateConsentDialog
import com.evlaria.babymonitor3g.ui.main.MainActivity
import com.evlaria.babymonitor3g.ui.main.MainFragment
import com.evlaria.babymonitor3g.ui.main.MainVM
import com.evlaria.babymonitor3g.ui.main.SplashActivity
import com.evlaria.babymonitor3g.ui.main.SubscriptionCancelledDialog
import com.evlaria.babymonitor3g.ui.onboarding.page.BoardingAppCustomizationFragment
import com.evlaria.babymonitor3g.ui.onboarding.page.BoardingChildAgeFragmentNov2022
import com.evlaria.babymonitor3g.ui.pairing.PairingActivity
import com.evlaria.babymonitor3g.ui.pairing.PairingViewModel
import com.evlaria.babymonitor3g.ui.pairing.qrScan.ScannerViewModel
import com.evlaria.babymonitor3g.ui.parent.ParentActivity
import com.evlaria.babymonitor3g.ui.parent.ParentVM
import com.evlaria.babymonitor3g.ui.settings.BabySettingsFragment
import com.evlaria.babymonitor3g.ui.settings.DeviceNameDialog
import com.evlaria.babymonitor3g.ui.settings.NotificationsSettingsFragment
import com.evlaria.babymonitor3g.ui.settings.ParentSettingsFragment
import com.evlaria.babymonitor3g.ui.settings.SettingsFragment
import com.evlaria.babymonitor3g.ui.settings.children.ChildrenViewModel
import com.evlaria.babymonitor3g.ui.settings.devices.DevicesViewModel
import com.evlaria.babymonitor3g.ui.settings.help.HelpFragment
import com.evlaria.babymonitor3g.ui.settings.history.HistoryFragment
import com.evlaria.babymonitor3g.ui.settings.subscription.SecondSubscriptionDialog
import com.evlaria.babymonitor3g.ui.settings.subscription.SubscriptionFragmentNew
import com.evlaria.babymonitor3g.ui.settings.subscription.SubscriptionFragmentOct2022
import com.evlaria.babymonitor3g.ui.settings.subscription.TripleButtonsViewModel
import com.evlaria.babymonitor3g.ui.widget.SubscriptionButton2
import pairing.CodePairPickerViewModel
import pairing.PairingViewModel2
import rating.RatingViewModel
import remoteconfig.RemoteConfigManager
import ui.childlist.ChildAdapter

/**
 * The hand-written AppComponent (no annotation processing): it builds each shared object once, on
 * first use, from the modules and their factories, and fills the fields of every target that it
 * is handed. The streaming services get a ServiceComponent with a WebRtcClient of their own.
 */
class DaggerAppComponent(private val module: AppModule) : AppComponent {
    /**
     * Created when the component is constructed, unlike the lazy fields; every Firebase factory
     * call below reads this one instance.
     */
    private val firebaseModule = FirebaseModule()

    /**
     * The lazy fields use Kotlin's default synchronized lazy, so each object is built once even if
     * two threads reach it at the same moment. A factory that throws leaves the field unbuilt, and
     * the next read tries again.
     */
    private val context: Context by lazy { ContextFactory.provideContext(module) }
    private val rxShared by lazy { SharedPrefsFactory.provideSharedPrefs(module) }
    private val moshi by lazy { MoshiFactory.provideMoshi(module) }
    // One EglBase for the renderers and the WebRTC client, so they share one GL context.
    private val eglBase by lazy { EglBaseFactory.provideEglBase(module) }
    /**
     * executor is shared by the WebRTC client and both RTC controllers.
     */
    private val executor by lazy { ExecutorServiceFactory.provideExecutorService(module) }
    /**
     * consentHelper is one instance shared by MainVM, ParentVM, both activities' AdHelpers,
     * SettingsFragment and both consent dialogs.
     */
    private val consentHelper by lazy { ConsentHelperFactory.provideConsentHelper(module) }
    private val crashlytics by lazy { CrashlyticsFactory.provideCrashlytics(firebaseModule) }
    private val analytics by lazy { FirebaseAnalyticsFactory.provideFirebaseAnalytics(firebaseModule, context) }
    private val firebaseAuth by lazy { FirebaseAuthFactory.provideFirebaseAuth(firebaseModule) }
    private val database by lazy { FirebaseDatabaseFactory.provideFirebaseDatabase(firebaseModule) }
    private val functions by lazy { FirebaseFunctionsFactory.provideFirebaseFunctions(firebaseModule) }
    private val firebaseDynamicLinks by lazy { DynamicLinksFactory.provideDynamicLinks(firebaseModule) }
    /**
     * roomRef is shared by roomPairing, childTokens, sleepRepository and childBattery, and by the
     * SleepEventSender, RoomRefHolder and OnlineStatusRepository made in the ChildService inject.
     */
    private val roomRef by lazy { firebaseModule.createRoomSingle(rxShared, database) }

    /**
     * More than half of the repositories below take session, directly or through roomAccess,
     * roomRefs or remoteConfig. Building any of those builds session, and with it firebaseAuth,
     * rxShared, database, moshi, crashlytics and analytics.
     */
    private val session by lazy { SessionRepository(firebaseAuth, rxShared, database, moshi, crashlytics, analytics) }
    /**
     * RemoteConfigManager takes the FirebaseModule's remote config plus session, so the first read
     * of remoteConfig builds the whole session chain. Some targets receive it under other field
     * names, such as settings, clock, repository and childrenRepository.
     */
    private val remoteConfig by lazy {
        RemoteConfigManager(firebaseModule.getRemoteConfig(), context, session, rxShared, crashlytics)
    }
    /**
     * roomPairing and deviceNames reuse roomAccess, and it is injected into several pairing and
     * device targets, so they all see one instance.
     */
    private val roomAccess by lazy { RoomAccessRepository(database, session, rxShared) }
    /**
     * roomRefs underlies childRepository, parentCommands and the SDP and ICE objects, so the
     * child, command and signalling code share it.
     */
    private val roomRefs by lazy { RoomDatabaseRefs(database, rxShared, session) }
    private val pairingCodes by lazy { PairingRepository(database, session) }
    /**
     * The import alias RoomPairingRepository keeps this type apart from
     * app.melrevel.PairingRepository, which builds pairingCodes on the line above.
     */
    private val roomPairing by lazy { RoomPairingRepository(database, roomRef, moshi, roomAccess) }
    private val pairingSetup by lazy { PairingSetup(database, session) }
    private val secondaryCodes by lazy { SecondaryCodeStore(database, session) }
    private val sharedLinks by lazy { SharedLinkRepository(database, moshi) }
    private val linkedMessages by lazy { LinkedMessageRepository(database, session, moshi) }
    private val cloud by lazy { CloudRepository(functions, session, rxShared, crashlytics, context) }
    /**
     * The ConnectivityMonitor is created inline and reachable only through this ConnectionMonitor.
     * Targets receive connectionMonitor as firebaseState, analyticsRepo or deviceRepository.
     */
    private val connectionMonitor by lazy { ConnectionMonitor(database, ConnectivityMonitor(context), context) }
    private val serverTimeOffset by lazy { ServerTimeOffsetSource(database) }
    private val dynamicLinks by lazy {
        DynamicLinkRepository(session, crashlytics, context, firebaseDynamicLinks, rxShared, remoteConfig)
    }
    /**
     * imageUpload is the only user of the FirebaseModule's storage. It reaches targets as
     * firebaseStorageFiles or fireStorageFiles.
     */
    private val imageUpload by lazy { ImageUploadRepository(firebaseModule.getStorage(), rxShared) }
    /**
     * Targets receive databaseReferences as firebaseRate, remoteConfig or database, depending on
     * the target.
     */
    private val databaseReferences by lazy { DatabaseReferences(analytics, database, rxShared, remoteConfig) }
    private val childTokens by lazy { ChildTokenRepository(roomRef, session) }
    private val messagingTokens by lazy { MessagingTokenStore(database, session, rxShared, moshi) }
    private val deviceNames by lazy { DeviceNameRepository(database, session, roomAccess) }
    private val bugReports by lazy { BugReportRepository(database, moshi) }
    private val topics by lazy { FirebaseTopicRepository(database, moshi) }
    private val topicLikes by lazy { TopicLikeRepository(database, rxShared, session) }
    private val commentNotifications by lazy { CommentNotificationRepository(database, rxShared, session) }
    private val rateQuestions by lazy { RateQuestionRepository(database, moshi) }
    /**
     * sleepRepository needs cloud, so its first read also builds the Firebase functions client.
     * Targets receive it as firebaseChild or settingsStore.
     */
    private val sleepRepository by lazy { SleepRepository(database, cloud, roomRef, session, moshi, rxShared) }
    private val childBattery by lazy { ChildBatteryRepository(roomRef, moshi) }
    private val childRepository by lazy { ChildRepository(roomRefs, session, moshi, rxShared) }
    private val parentCommands by lazy { ParentCommandRepository(roomRefs, moshi) }
    /**
     * iceServers is shared by the child and parent RTC controllers.
     */
    private val iceServers by lazy { IceServerRepository(database, moshi, session, rxShared) }
    /**
     * sdpStation and sdpStation2 go into signaling and, separately, into ChildRtcController, so
     * the controller and the signalling factory hold the same two objects.
     */
    private val sdpStation by lazy { FirebaseSdpStation(roomRefs, session, moshi) }
    private val sdpStation2 by lazy { FirebaseSdpRepository(roomRefs, session, moshi) }
    /**
     * Of the eight arguments, two are the shared SDP fields and six are created here, so those six
     * exist only inside this factory.
     */
    private val signaling by lazy {
        FirebaseSignalingFactory(
            LocalSessionSignaler(roomRefs, session, moshi), sdpStation,
            FirebaseSessionSignaler(roomRefs, session, moshi), sdpStation2,
            FirebaseIceCandidateSource(roomRefs, session), FirebaseIceRepository(roomRefs, session),
            FirebaseIceRepository2(roomRefs, session), FirebaseIceStation(roomRefs, session)
        )
    }
    /**
     * One SubscriptionViewModel serves the whole component: ParentVM, MainVM, the ui.pairing
     * PairingViewModel, SecondSubscriptionDialog and TripleButtonsViewModel all receive it. The
     * subscription source, the purchase and purchase analytics repositories, BillingRepository and
     * EventLogger are built inline and reachable only through it.
     */
    private val subscriptions by lazy {
        SubscriptionViewModel(
            CurrentSubscriptionSource(session, database, rxShared, roomAccess, moshi),
            PurchaseRepository(database, session, moshi), rxShared, remoteConfig,
            PurchaseAnalyticsRepository(database, rxShared, session), session, connectionMonitor,
            BillingRepository(connectionMonitor, context), crashlytics, analytics, context,
            EventLogger(analytics)
        )
    }
    /**
     * Only SoundController receives soundPlayer, as its soundPool field.
     */
    private val soundPlayer by lazy { SoundPlayer(context) }

    /**
     * Each call returns a new ServiceComponent with its own lazy webRtcClient. Services injected
     * through one subcomponent share a client, while two calls give two clients. Inside this
     * object, module means the WebRtcModule argument, which hides the class's AppModule; the other
     * inputs come from the outer component's shared fields.
     */
    override fun createSubcomponent(module: WebRtcModule): ServiceComponent = object : ServiceComponent {
        private val webRtcClient by lazy {
            WebRtcClientFactory.provideWebRtcClient(module, context, remoteConfig, executor, rxShared, eglBase, crashlytics)
        }

        // Each call builds a new ChildRtcController and a new sound recognizer from a fresh
        // SoundRecognizerModule. It also builds a new ChildMonitor with its own SleepEventSender,
        // RoomRefHolder and OnlineStatusRepository. Only the repositories and webRtcClient passed
        // in are shared.
        override fun inject(service: ChildService) {
            service.rtcController = ChildRtcController(
                sdpStation, sdpStation2, childRepository, iceServers, webRtcClient, moshi, executor,
                signaling, rxShared, crashlytics,
                SoundRecognizerModule().createSoundRecognizer(context, crashlytics), remoteConfig
            )
            service.stateController = ChildMonitor(
                sleepRepository, childBattery, SleepEventSender(roomRef, moshi),
                RoomRefHolder(database, roomRef), connectionMonitor, imageUpload, childTokens,
                parentCommands, session, context, crashlytics, OnlineStatusRepository(roomRef, rxShared)
            )
            service.shared = rxShared
            service.crashlytics = crashlytics
        }

        // ParentRtcController is new on each call. It takes the same signaling, iceServers and
        // childRepository as the child side, and webRtcClient comes from this subcomponent.
        override fun inject(service: ParentVideoService) {
            service.rtcController = ParentRtcController(
                context, webRtcClient, connectionMonitor, iceServers, moshi, signaling,
                childRepository, executor, rxShared, database, session, crashlytics, remoteConfig
            )
            service.crashlytics = crashlytics
        }
    }

    /**
     * App's firebaseState receives connectionMonitor, so injecting App also builds the database
     * and the ConnectivityMonitor.
     */
    override fun inject(target: App) {
        target.rxShared = rxShared
        target.firebaseState = connectionMonitor
    }

    override fun inject(target: SplashActivity) {
        target.rxShared = rxShared
    }

    override fun inject(target: MainActivity) {
        target.rxShared = rxShared
        target.crashlytics = crashlytics
        // AdHelper is built on every call, so MainActivity and ParentActivity each get their own.
        // Both wrap the shared consentHelper, remoteConfig and rxShared.
        target.adHelper = AdHelper(context, consentHelper, remoteConfig, rxShared)
        target.remoteConfig = remoteConfig
    }

    override fun inject(target: BugReportViewModel) {
        target.firebaseBugReport = bugReports
        target.auth = session
        target.rxShared = rxShared
        target.firebaseStorageFiles = imageUpload
    }

    /**
     * firebaseChild receives sleepRepository and timeOffset receives serverTimeOffset. ParentVM is
     * one of the targets that share the single subscriptions instance.
     */
    override fun inject(target: ParentVM) {
        target.shared = rxShared
        target.remoteConfig = remoteConfig
        target.firebaseChild = sleepRepository
        target.firebaseBattery = childBattery
        target.firebaseCommand = parentCommands
        target.firebaseState = connectionMonitor
        target.timeOffset = serverTimeOffset
        target.subscriptions = subscriptions
        target.consentHelper = consentHelper
    }

    override fun inject(target: MainVM) {
        target.sharedPrefs = rxShared
        target.remoteConfig = remoteConfig
        target.consentHelper = consentHelper
        target.subscriptionController = subscriptions
    }

    /**
     * settings receives remoteConfig and analyticsRepo receives connectionMonitor.
     */
    override fun inject(target: ChildViewModel) {
        target.shared = rxShared
        target.settings = remoteConfig
        target.analyticsRepo = connectionMonitor
        target.crashlytics = crashlytics
    }

    /**
     * Sets nothing; the call leaves target unchanged.
     */
    override fun inject(target: DimButton) {
    }

    override fun inject(target: HistoryViewModel) {
        target.firebaseChild = sleepRepository
    }

    override fun inject(target: SleepDetailViewModel) {
        target.remoteConfig = remoteConfig
        target.firebaseChild = sleepRepository
    }

    /**
     * access receives roomAccess and cloudFunctions receives cloud.
     */
    override fun inject(target: ScannerViewModel) {
        target.dynamicLink = dynamicLinks
        target.cloudFunctions = cloud
        target.access = roomAccess
        target.rxShared = rxShared
    }

    /**
     * childrenRepository receives remoteConfig, firebaseRoom receives roomPairing and
     * firebaseParentToken receives childTokens.
     */
    override fun inject(target: ChildrenViewModel) {
        target.firebaseChild = sleepRepository
        target.firebaseRoom = roomPairing
        target.firebaseParentToken = childTokens
        target.fireStorageFiles = imageUpload
        target.childrenRepository = remoteConfig
        target.rxShared = rxShared
        target.crashlytics = crashlytics
    }

    /**
     * prefs receives cloud, analytics receives pairingSetup, repository receives secondaryCodes
     * and clock receives remoteConfig.
     */
    override fun inject(target: CodePairPickerViewModel) {
        target.auth = session
        target.prefs = cloud
        target.analytics = pairingSetup
        target.firebasePairing = pairingCodes
        target.repository = secondaryCodes
        target.rxShared = rxShared
        target.clock = remoteConfig
    }

    /**
     * childTokens and messagingTokens are both built on session, so injecting the token sync
     * builds session as well.
     */
    override fun inject(target: FirebaseTokenSync) {
        target.firebaseParentToken = childTokens
        target.firebaseMessagingToken = messagingTokens
        target.rxShared = rxShared
    }

    /**
     * Three PairingViewModel types have overloads here: this app.pairing one, the imported
     * ui.pairing one and pairing.PairingViewModel. The static type at the call site picks the
     * overload and so decides which fields are filled.
     */
    override fun inject(target: app.pairing.PairingViewModel) {
        target.firebaseShared = sharedLinks
        target.dynamicLink = dynamicLinks
        target.rxShared = rxShared
        target.auth = session
        target.repository = remoteConfig
    }

    override fun inject(target: ForumTopicViewModel) {
        target.firebaseTopic = topics
        target.firebaseLike = topicLikes
        target.firebaseNewComment = commentNotifications
        target.shared = rxShared
        target.auth = session
        target.remoteConfig = remoteConfig
    }

    override fun inject(target: SubscriptionNotifier) {
        target.shared = rxShared
        target.moshi = moshi
    }

    /**
     * firebaseSync receives roomPairing.
     */
    override fun inject(target: ChildProfileViewModel) {
        target.firebaseChild = sleepRepository
        target.fireStorageFiles = imageUpload
        target.firebaseSync = roomPairing
        target.rxShared = rxShared
    }

    override fun inject(target: PromoViewModel) {
        target.firebaseState = connectionMonitor
        target.shared = rxShared
        target.cloudFunctions = cloud
    }

    override fun inject(target: SleepEventDispatcher) {
        target.moshi = moshi
        target.rxShared = rxShared
    }

    /**
     * settings receives cloud and userRepository receives session.
     */
    override fun inject(target: PairingNotifier) {
        target.shared = rxShared
        target.firebaseAccess = roomAccess
        target.settings = cloud
        target.userRepository = session
        target.moshi = moshi
    }

    override fun inject(target: ChildActivity) {
        target.eglBase = eglBase
        target.crashlytics = crashlytics
    }

    override fun inject(target: ParentActivity) {
        target.eglBase = eglBase
        target.remoteConfig = remoteConfig
        target.consentHelper = consentHelper
        target.adHelper = AdHelper(context, consentHelper, remoteConfig, rxShared)
        target.crashlytics = crashlytics
    }

    /**
     * firebaseRoom and firebaseAccess get the same roomPairing and roomAccess that the pairing
     * view models receive.
     */
    override fun inject(target: DevicesViewModel) {
        target.firebaseRoom = roomPairing
        target.firebaseAccess = roomAccess
        target.shared = rxShared
        target.auth = session
        target.cloudFunctions = cloud
    }

    override fun inject(target: DeviceNameDialog) {
        target.rxShared = rxShared
        target.deviceRepository = roomPairing
        target.firebaseDeviceName = deviceNames
    }

    override fun inject(target: BabySettingsFragment) {
        target.rxShared = rxShared
    }

    override fun inject(target: ParentSettingsFragment) {
        target.rxShared = rxShared
    }

    override fun inject(target: NotificationsSettingsFragment) {
        target.rxShared = rxShared
    }

    override fun inject(target: ChildAdapter) {
        target.rxShared = rxShared
    }

    override fun inject(target: BoardingAppCustomizationFragment) {
        target.remoteConfig = remoteConfig
    }

    override fun inject(target: BoardingChildAgeFragmentNov2022) {
        target.remoteConfig = remoteConfig
    }

    override fun inject(target: DevicePairingViewModel) {
        target.auth = session
        target.cloudFunctions = cloud
        target.firebaseState = connectionMonitor
        target.rxShared = rxShared
        target.firebaseAccess = roomAccess
    }

    override fun inject(target: HistoryFragment) {
        target.rxShared = rxShared
    }

    override fun inject(target: DeletionHandler) {
        target.moshi = moshi
        target.access = roomAccess
        target.shared = rxShared
    }

    override fun inject(target: RatingViewModel) {
        target.remoteConfig = remoteConfig
        target.rxShared = rxShared
    }

    /**
     * firebaseFeedback receives rateQuestions and firebaseRate receives databaseReferences.
     */
    override fun inject(target: RateUsViewModel) {
        target.firebaseFeedback = rateQuestions
        target.firebaseRate = databaseReferences
        target.shared = rxShared
        target.auth = session
    }

    /**
     * settingsStore receives sleepRepository and analytics receives the Firebase analytics object.
     * subscriptionController is the shared SubscriptionViewModel.
     */
    override fun inject(target: PairingViewModel) {
        target.firebaseShared = sharedLinks
        target.rxShared = rxShared
        target.auth = session
        target.remoteConfig = remoteConfig
        target.firebaseState = connectionMonitor
        target.firebasePairedMessage = linkedMessages
        target.firebaseAccess = roomAccess
        target.dynamicLink = dynamicLinks
        target.analytics = analytics
        target.settingsStore = sleepRepository
        target.subscriptionController = subscriptions
    }

    override fun inject(target: ForumFragment) {
        target.moshi = moshi
    }

    override fun inject(target: SubscriptionButton2) {
        target.rxShared = rxShared
        target.remoteConfig = remoteConfig
    }

    override fun inject(target: ConsentDialog) {
        target.consentHelper = consentHelper
        target.rxShared = rxShared
    }

    override fun inject(target: UpdateConsentDialog) {
        target.consentHelper = consentHelper
    }

    override fun inject(target: CloudMessagingService) {
        target.shared = rxShared
    }

    /**
     * remoteConfig here receives databaseReferences and deviceRepository receives
     * connectionMonitor.
     */
    override fun inject(target: pairing.PairingViewModel) {
        target.firebasePairing = pairingCodes
        target.deviceRepository = connectionMonitor
        target.firebaseAccess = roomAccess
        target.firebaseRoom = roomPairing
        target.auth = session
        target.remoteConfig = databaseReferences
        target.shared = rxShared
        target.cloudFunctions = cloud
    }

    /**
     * Sets nothing; the call leaves target unchanged.
     */
    override fun inject(target: PairingActivity) {
    }

    override fun inject(target: SoundController) {
        target.rxShared = rxShared
        target.soundPool = soundPlayer
    }

    override fun inject(target: ChildSleepsViewModel) {
        target.firebaseChild = sleepRepository
    }

    override fun inject(target: SecondSubscriptionDialog) {
        target.subscriptionsController = subscriptions
        target.remoteConfig = remoteConfig
    }

    override fun inject(target: SettingsFragment) {
        target.rxShared = rxShared
        target.remoteConfig = remoteConfig
        target.consentHelper = consentHelper
    }

    override fun inject(target: HelpFragment) {
        target.rxShared = rxShared
    }

    override fun inject(target: MainFragment) {
        target.crashlytics = crashlytics
        target.rxShared = rxShared
    }

    /**
     * analytics receives session and firebaseTime receives serverTimeOffset.
     */
    override fun inject(target: TripleButtonsViewModel) {
        target.subscriptionsController = subscriptions
        target.rxShared = rxShared
        target.remoteConfig = remoteConfig
        target.analytics = session
        target.firebaseTime = serverTimeOffset
    }

    override fun inject(target: SubscriptionCancelledDialog) {
        target.rxShared = rxShared
        target.moshi = moshi
    }

    override fun inject(target: LinkActivity) {
        target.dynamicLinks = dynamicLinks
        target.crashlytics = crashlytics
        target.rxShared = rxShared
    }

    override fun inject(target: CommentsActivity) {
        target.moshi = moshi
    }

    /**
     * database receives databaseReferences, not the FirebaseDatabase field.
     */
    override fun inject(target: PairingViewModel2) {
        target.firebasePairing = pairingCodes
        target.firebaseAccess = roomAccess
        target.firebaseRoom = roomPairing
        target.database = databaseReferences
        target.shared = rxShared
        target.auth = session
        target.cloudFunctions = cloud
    }

    override fun inject(target: SubscriptionFragmentOct2022) {
        target.rxShared = rxShared
        target.auth = session
        target.crashlytics = crashlytics
        target.remoteConfig = remoteConfig
    }

    /**
     * Fills the same four fields with the same objects as the SubscriptionFragmentOct2022 inject
     * above.
     */
    override fun inject(target: SubscriptionFragmentNew) {
        target.rxShared = rxShared
        target.auth = session
        target.crashlytics = crashlytics
        target.remoteConfig = remoteConfig
    }
}
