/*
 * Runs the onboarding pager: a ViewPager2 whose pages come from the activity-scoped
 * RatingViewModel's pages list, with a next button, a delayed close button and an in-app review
 * prompt. Each page change goes through onPageSelected, which sets button visibility and text and
 * may start the review path through maybeShowReview, requestReview and onReviewFlowComplete. Pages
 * change only in code: the next button, back press, a local broadcast and the model's nextEvent
 * all move currentItem, and the last non-enabled page submits pairing through PairingViewModel.
 * onViewCreated wires the adapter, observers and receiver, and onDestroyView undoes them and
 * clears the binding, so binding may only be read while the view exists.
 */
package com.evlaria.babymonitor3g.ui.onboarding

import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import animation.FadeAnimations
import onboarding.OnboardingPage
import onboarding.OnboardingPageTransformer
import rating.RatingViewModel
import app.binding.PagerTabBinding
import app.data.firebase.LiveDataUtils
import app.data.firebase.setStatusBarStyle
import app.res.ColorRes2
import app.res.DrawableRes2
import app.res.ResourceIds
import app.ui.extensions.setViewBackgroundResource
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.addCallback
import androidx.appcompat.app.AlertDialog
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.coroutineScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.gms.tasks.Task
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.google.firebase.Firebase
import com.google.firebase.analytics.ParametersBuilder
import com.google.firebase.analytics.analytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.evlaria.babymonitor3g.data.model.BroadcastNames
import com.evlaria.babymonitor3g.data.model.EventObserver
import com.evlaria.babymonitor3g.data.model.LiveEvent
import com.evlaria.babymonitor3g.ui.pairing.PairingViewModel
import com.evlaria.babymonitor3g.ui.rating.CustomRatingDialog
import logging.Logger
import kotlinx.coroutines.delay
import remoteconfig.RemoteConfigManager

class BoardingMainFragment : Fragment() {
    /**
     * Set in onCreateView and cleared in onDestroyView; reading binding outside that window throws
     * a NullPointerException.
     */
    private var _binding: PagerTabBinding? = null
    private val binding get() = _binding!!
    private var adapter: PagerAdapter? = null
    /**
     * Every position lookup (adapter, isLastPage, isCurrentPageEnabled) reads the view model's
     * current list directly, falling back to a single Welcome page while it holds no value.
     */
    private val pageList: List<OnboardingPage> get() = onboardingViewModel.pages.value ?: listOf(OnboardingPage.Welcome)

    /**
     * Both models come from the activity's ViewModelProvider, so they are shared with other
     * fragments of the same activity; the first access needs an attached fragment because
     * requireActivity throws otherwise.
     */
    private val pairingViewModel by lazy { createPairingViewModel() }
    private val onboardingViewModel by lazy { createOnboardingViewModel() }

    /**
     * Holds the last list passed to PagerAdapter.updatePages.
     */
    private var pages: List<OnboardingPage> = listOf(OnboardingPage.Welcome)

    /**
     * Set only when a pre-review dialog is shown, so the direct Play review path can ask again on
     * a later visit to the same page.
     */
    private var reviewRequested = false

    /**
     * Called from both onDestroyView and onDestroy; any exception from the second unregister is
     * swallowed.
     */
    private fun unregisterNextPageReceiver() {
        try {
            getLocalBroadcastManager()?.unregisterReceiver(nextPageReceiver)
        } catch (e: Exception) {
            // ignored
        }
    }

    private fun createPairingViewModel(): PairingViewModel {
        val holderFragment = requireActivity()
        return ViewModelProvider(holderFragment).get(PairingViewModel::class.java)
    }

    private fun createOnboardingViewModel(): RatingViewModel {
        val holderFragment = requireActivity()
        return ViewModelProvider(holderFragment).get(RatingViewModel::class.java)
    }

    private fun updateNextButtonText() {
        // Non-enabled pages, or the remote flag, force the generic next text; otherwise the view
        // model's current text is used, which may be null before it has been set.
        val btnText = if (!isCurrentPageEnabled() || pairingViewModel.remoteConfig.isBtnBuyAlwaysContinue) {
            getString(ResourceIds.boardingNext)
        } else {
            onboardingViewModel.nextButtonText.value
        }
        binding.extendedButton.text = btnText
    }

    private val pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {

        // For an enabled page, the close button starts hidden and is shown after a remote delay in
        // seconds, e.g. subscriptionXTime 3 gives delay(3000) ms; launchWhenResumed pauses the
        // wait while the fragment is not resumed.
        override fun onPageSelected(position: Int) {
            FirebaseCrashlytics.getInstance().log("on boarding page: $position")
            binding.linearLayout.isVisible = isCurrentPageEnabled()
            binding.button.isVisible = false

            if (isCurrentPageEnabled()) {
                val subscriptionXTime = onboardingViewModel.remoteConfig.subscriptionXTime
                val subscriptionXFadeInDuration = onboardingViewModel.remoteConfig.subscriptionXFadeInDuration
                val subscriptionXFadeIn = onboardingViewModel.remoteConfig.isSubscriptionXFadeIn
                Logger.debug("subscriptionXTime:$subscriptionXTime, subscriptionXFadeInDuration:$subscriptionXFadeInDuration, subscriptionXFadeIn: $subscriptionXFadeIn")
                lifecycle.coroutineScope.launchWhenResumed {
                    delay(subscriptionXTime * 1000)

                    // The user may have left the page during the delay, so the check is repeated
                    // before showing the button.
                    if (!isCurrentPageEnabled()) return@launchWhenResumed

                    binding.button.isVisible = true

                    if (subscriptionXFadeIn) {
                        Logger.debug("show animation close subscription button")
                        // Alpha is set to 0 first so the fade starts from invisible instead of
                        // flashing at full opacity.
                        binding.button.alpha = 0f
                        FadeAnimations.fadeIn(binding.button, subscriptionXFadeInDuration).start()
                    }
                }
            }

            // Only the SubscriptionOct2022 page counts as full screen and hides the next button.
            val isFullscreen = pageList[position] == OnboardingPage.SubscriptionOct2022
            binding.extendedButton.isVisible = !isFullscreen

            updateNextButtonText()

            maybeShowReview(position)
        }

    }

    private fun animateNextButton(isEnabled: Boolean) {
        // The alpha checks skip an animation already at its target; clickability follows so a
        // faded-out button cannot be tapped. Fade in and fade out use two separate remote
        // durations.
        if (isEnabled) {
            if (binding.extendedButton.alpha == 1f) return
            FadeAnimations.fadeIn(binding.extendedButton, pairingViewModel.remoteConfig.onboardNextButtonFadeInDuration).start()
            binding.extendedButton.isClickable = true
        } else {
            if (binding.extendedButton.alpha == 0f) return
            FadeAnimations.fadeOut(binding.extendedButton, pairingViewModel.remoteConfig.onboardNextButtonFadeInDurationAlt).start()
            binding.extendedButton.isClickable = false
        }
    }

    private fun maybeShowReview(position: Int) {
        // The prompt fires only on the remote-configured page number, and not when the model
        // blocks it or a pre-review dialog was already shown in this instance.
        if (onboardingViewModel.isReviewBlocked || reviewRequested) return
        val remoteConfig = pairingViewModel.remoteConfig
        if (remoteConfig.reviewBoardingPageNumber != position) return

        // Without a pre-review the Play flow starts at once; otherwise either the custom rating
        // dialog or a simple dialog opens and its analytics event is logged.
        if (!remoteConfig.isShowPreReview) {
            requestReview()
        } else {
            val useCustomRating = remoteConfig.isShowPreReviewWithRating
            if (useCustomRating) {
                showRatingDialog()
                Firebase.analytics.logEvent("preReview_open", ParametersBuilder().bundle)
            } else {
                showReviewDialog(remoteConfig)
                Firebase.analytics.logEvent("preReviewSimple_open", ParametersBuilder().bundle)
            }
            reviewRequested = true
        }
    }

    /**
     * With four pages, the last page is item 3.
     */
    private val isLastPage: Boolean get() = binding.viewPager.currentItem == pageList.size - 1

    private fun isPlayStoreAvailable(): Boolean {
        return try {
            // A missing package throws NameNotFoundException and gives false; with no context the
            // safe calls skip the lookup and the result is true, after which requestReview stops
            // on the null context.
            @Suppress("DEPRECATION") context?.packageManager?.getPackageInfo("com.android.vending", 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    private fun getLocalBroadcastManager(): LocalBroadcastManager? {
        // Uses the application context, so register and unregister reach the same app-wide
        // manager; null when the fragment is detached.
        return activity?.applicationContext?.let { LocalBroadcastManager.getInstance(it) }
    }

    private fun isCurrentPageEnabled() = pageList[binding.viewPager.currentItem].isEnabled()

    /**
     * Steps back one page; on the first page it pops the activity's back stack and finishes the
     * activity when nothing was popped. The callback is tied to the view lifecycle, so it is
     * removed with the view.
     */
    private fun handleBackPressed() {
        val page = binding.viewPager.currentItem
        Logger.info("Boarding main on back pressed $page")
        if (page >= 1) {
            binding.viewPager.currentItem = binding.viewPager.currentItem - 1
        } else {
            if (!requireActivity().supportFragmentManager.popBackStackImmediate()) {
                requireActivity().finish()
            }
        }
    }

    /**
     * Moves one page forward on each BoardingNextPage broadcast unless the activity is finishing;
     * ViewPager2 clamps an index past the last page to the last one.
     */
    private val nextPageReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val activity = activity
            if (activity != null && activity.isFinishing) return
            binding.viewPager.currentItem = binding.viewPager.currentItem + 1
        }
    }

    /**
     * nextPageTrigger is emitted for every tap. On an enabled page the model's nextClickEvent
     * decides what happens; otherwise the last page submits pairing and any other page advances.
     * The model's nextEvent also lands here.
     */
    private fun onNextClicked() {
        LiveDataUtils.emit(onboardingViewModel.nextPageTrigger, Unit)
        if (isCurrentPageEnabled()) {
            LiveDataUtils.emit(onboardingViewModel.nextClickEvent, Unit)
        } else {
            if (isLastPage) {
                pairingViewModel.submitPairing()
            } else {
                binding.viewPager.currentItem = binding.viewPager.currentItem + 1
            }
        }
    }

    /**
     * Leaves each tab as the mediator created it.
     */
    private fun onTabConfigured(tab: TabLayout.Tab, position: Int) {
    }

    private fun onNextButtonClick() {
        onNextClicked()
    }

    /**
     * Submits pairing from any page, the same action the next button takes on a non-enabled last
     * page.
     */
    private fun onCloseButtonClick() {
        pairingViewModel.submitPairing()
    }

    /**
     * Text updates for non-enabled pages are dropped so they keep the generic next text.
     */
    private fun setNextButtonText(text: String) {
        if (isCurrentPageEnabled())
            binding.extendedButton.text = text
    }

    private fun onNextEnabledChanged(isEnabled: Boolean) {
        animateNextButton(isEnabled)
    }

    /**
     * Driven by reviewRequests, which onReviewFlowComplete posts as true once a ReviewInfo
     * arrives.
     */
    private fun updateSubtitle(showSubtitle: Boolean) {
        if (showSubtitle) {
            showSubtitle()
        } else {
            hideSubtitle()
        }
    }

    private fun onReviewRequested() {
        requestReview()
    }

    /**
     * Page fragments live in the child fragment manager and follow the view lifecycle, so the
     * adapter is rebuilt with each new view.
     */
    private inner class PagerAdapter(fa: Fragment) : FragmentStateAdapter(fa.childFragmentManager, fa.viewLifecycleOwner.lifecycle) {
        fun updatePages(pages: List<OnboardingPage>) {
            Logger.debug("updateFragments: $pages")
            this@BoardingMainFragment.pages = pages
            // Because stable ids come from getItemId and containsItem, notifyDataSetChanged keeps
            // fragments whose page id is still present and drops the others.
            notifyDataSetChanged()
        }

        override fun containsItem(itemId: Long): Boolean {
            // FragmentStateAdapter asks this whether a kept fragment still belongs to a current
            // page, comparing its id against the current list.
            return pageList.find { it.itemId == itemId } != null
        }

        override fun createFragment(position: Int): Fragment {
            // An out-of-range position is recorded as a non-fatal exception and served with the
            // last page's fragment.
            return if (position >= 0 && position < pageList.size) {
                pageList[position].createFragment()
            } else {
                FirebaseCrashlytics.getInstance().recordException(Exception("ViewPager wrong position: $position"))
                pageList[pageList.lastIndex].createFragment()
            }
        }

        override fun getItemCount(): Int {
            return pageList.size
        }

        override fun getItemId(position: Int): Long {
            return pageList[position].itemId
        }
    }

    private fun showSubtitle() {
        if (!pairingViewModel.remoteConfig.isShowReviewWithCurrency) return
        // Shows the primaryProductId in the label only when the remote flag allows it; a null id
        // returns and leaves the label unchanged.
        val price = pairingViewModel.subscriptionController.primaryProductId ?: return
        binding.label.text = price
        binding.label.visibility = View.VISIBLE
    }

    private fun hideSubtitle() {
        binding.label.visibility = View.GONE
    }

    private fun requestReview() {
        // Stops when the Play Store package is absent or the fragment is detached;
        // requestReviewFlow completes asynchronously in onReviewFlowComplete.
        if (!isPlayStoreAvailable()) return

        val context = context ?: return
        val manager: ReviewManager = ReviewManagerFactory.create(context) ?: return
        val request = manager.requestReviewFlow()
        request.addOnCompleteListener { task -> onReviewFlowComplete(manager, task) }
    }

    private fun onReviewFlowComplete(manager: ReviewManager, task: Task<ReviewInfo?>) {
        // On success with a ReviewInfo, the subtitle is shown through reviewRequests, the flow
        // launches on the activity and the review state resets when it completes; a successful
        // task with a null result does nothing. On failure the exception is recorded and the
        // review state resets.
        if (task.isSuccessful) {
            // We got the ReviewInfo object
            Logger.info("review Task success")
            val result = task.result
            if (result != null) {
                onboardingViewModel.reviewRequests.postValue(true)
                val flow = manager.launchReviewFlow(requireActivity(), result)
                Logger.info("Flow : ${flow.isSuccessful}")
                Firebase.analytics.logEvent("request_review_success", ParametersBuilder().bundle)
                flow.addOnCompleteListener(this::onReviewLaunched)
            }
        } else {
            // There was some problem, log or handle the error code.
            Logger.error("review Task error : " + task.exception)
            task.exception?.let { FirebaseCrashlytics.getInstance().recordException(it) }
            onboardingViewModel.resetReview()
        }
    }

    private fun onReviewLaunched(flow: Task<Void?>) {
        // Resets whatever the launched flow's result.
        onboardingViewModel.resetReview()
    }

    private fun applyPages(pages: List<OnboardingPage>) {
        // Only notifies the adapter once the view is resumed; since pageList reads the model
        // directly, the item count already follows the newest list, and this call only triggers
        // the refresh.
        if (!viewLifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) return

        adapter?.updatePages(pages)
    }

    private fun onLiveEventReceived(liveEvent: LiveEvent<*>) {
        onNextClicked()
    }

    private fun setButtonState(isEnabled: Boolean) {
        // Only the background changes; the click listener stays active in both states.
        binding.button.setViewBackgroundResource(
            if (isEnabled) DrawableRes2.closeButtonEnabled else DrawableRes2.closeButtonDisabled
        )
    }

    private fun showReviewDialog(remoteConfig: RemoteConfigManager) {
        val context = context ?: return
        // Each text falls back to a string resource when the remote value is null; the positive
        // fallback picks one of two resources by isPreReviewLikeIt.
        val reviewText = remoteConfig.preReviewMessage ?: getString(ResourceIds.preReviewMessage)
        val positiveText = remoteConfig.preReviewLikeTitle ?: getString(if (remoteConfig.isPreReviewLikeIt) ResourceIds.preReviewLikeIt else ResourceIds.preReviewLike)
        val negativeText = remoteConfig.preReviewDislikeTitle ?: getString(ResourceIds.preReviewDislike)

        // The non-cancelable variant blocks back and outside-tap dismissal; in the cancelable one
        // such a dismissal is reported as a negative choice by the dismiss listener.
        if (!remoteConfig.isPreReviewCancelable) {
            AlertDialog.Builder(context)
                .setMessage(reviewText)
                .setPositiveButton(positiveText) { dialog, which -> onboardingViewModel.reportReviewChoice(true) }
                .setNegativeButton(negativeText) { dialog, which -> onboardingViewModel.reportReviewChoice(false) }
                .setCancelable(false)
                .setOnDismissListener { onboardingViewModel.reportReviewChoice(false) }
                .show()
        } else {
            AlertDialog.Builder(context)
                .setMessage(reviewText)
                .setPositiveButton(positiveText) { dialog, which -> onboardingViewModel.reportReviewChoice(true) }
                .setNegativeButton(negativeText) { dialog, which -> onboardingViewModel.reportReviewChoice(false) }
                .setOnDismissListener { onboardingViewModel.reportReviewChoice(false) }
                .show()
        }
    }

    private fun showRatingDialog() {
        // Returns without showing anything when the fragment is detached.
        val fragmentManager = activity?.supportFragmentManager ?: return
        CustomRatingDialog.show(fragmentManager)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = PagerTabBinding.inflate(inflater, container, false)
        // Built here, after the view lifecycle owner exists, and attached to the pager in
        // onViewCreated.
        adapter = PagerAdapter(this)
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        FirebaseCrashlytics.getInstance().log("Boarding main destroyed")
        val babyAge: Int = pairingViewModel.rxShared.childAge.get()
        // Ages of -1 or less are not logged.
        if (babyAge > -1) {
            Firebase.analytics
                .logEvent("baby_age", ParametersBuilder().apply { param("age", babyAge.toLong()) }.bundle)
        }
        // The receiver is registered per view and also released in onDestroyView; any exception
        // from unregistering is swallowed.
        unregisterNextPageReceiver()
    }
    override fun onDestroyView() {
        super.onDestroyView()
        // The receiver is removed before the binding is cleared, so a later broadcast cannot reach
        // code that reads binding.
        unregisterNextPageReceiver()
        _binding = null
        // Dropped so the next onCreateView builds an adapter bound to the new view lifecycle.
        adapter = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner) {
            handleBackPressed()
        }
        Logger.info("Boarding main showed")
        FirebaseCrashlytics.getInstance().log("Boarding main created")
        requireActivity().setStatusBarStyle(ColorRes2.boardingStatusBar, false)

        // The adapter must be set before TabLayoutMediator.attach, which throws if the pager has
        // none.
        binding.viewPager.adapter = adapter
        binding.viewPager.registerOnPageChangeCallback(pageChangeCallback)
        binding.viewPager.setPageTransformer(OnboardingPageTransformer())
        // Swipes are disabled, so only the next button, back press, broadcast and nextEvent change
        // pages.
        binding.viewPager.isUserInputEnabled = false
        TabLayoutMediator(binding.tabLayout, binding.viewPager) { tab: TabLayout.Tab, position: Int ->
            onTabConfigured(tab, position)
        }.attach()

        binding.extendedButton.setOnClickListener { onNextButtonClick() }
        binding.button.setOnClickListener { onCloseButtonClick() }

        LiveDataUtils.observe(onboardingViewModel.nextButtonText, viewLifecycleOwner) {
            setNextButtonText(it)
        }
        LiveDataUtils.observe(onboardingViewModel.nextEnabled, viewLifecycleOwner) {
            onNextEnabledChanged(it)
        }
        LiveDataUtils.observe(onboardingViewModel.reviewRequests, viewLifecycleOwner) {
            updateSubtitle(it)
        }
        onboardingViewModel.reviewEvent.observe(viewLifecycleOwner, EventObserver { onReviewRequested() })

        LiveDataUtils.observe(onboardingViewModel.pages, viewLifecycleOwner) { applyPages(it) }
        LiveDataUtils.observe(onboardingViewModel.nextEvent, viewLifecycleOwner) {
            onLiveEventReceived(it)
        }
        LiveDataUtils.observe(onboardingViewModel.closeEnabled, viewLifecycleOwner) {
            setButtonState(it)
        }

        // Registered once per view and removed again in onDestroyView.
        getLocalBroadcastManager()?.registerReceiver(nextPageReceiver, BroadcastNames.BoardingNextPage.getIntentFilter())
    }
}
