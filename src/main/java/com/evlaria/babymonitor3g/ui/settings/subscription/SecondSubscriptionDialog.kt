/*
 * Shows a subscription dialog with an auto-sliding pager, the product's billing summary and a
 * subscribe button that starts the purchase flow. Dependencies are injected in onViewCreated,
 * which also fills the header from the hosting ParentActivity's subscription button and wires the
 * buttons. onResume then sizes the window and schedules a one-shot page advance. That pending
 * advance is held in timerSubscription, which is replaced on each resume and disposed on touch or
 * when the view is destroyed. Back presses, from the button or the system, are passed on to the
 * host activity.
 */
package com.evlaria.babymonitor3g.ui.settings.subscription

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import app.service.SubscriptionViewModel
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.analytics.ktx.logEvent
import com.google.firebase.ktx.Firebase
import com.evlaria.babymonitor3g.R
import com.evlaria.babymonitor3g.app.App
import com.evlaria.babymonitor3g.data.model.analytics.UserProgressState
import com.evlaria.babymonitor3g.ui.pairing.PairingActivity
import com.evlaria.babymonitor3g.ui.parent.ParentActivity
import app.binding.PagerHeaderBinding
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.kotlin.subscribeBy
import app.billing.pricing.getBillingSummary
import remoteconfig.RemoteConfigManager
import app.alerts.UserProgressTracker
import app.data.firebase.ViewUtils
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class SecondSubscriptionDialog : DialogFragment() {
    private var _binding: PagerHeaderBinding? = null
    private val binding get() = _binding!!

    @Inject lateinit var subscriptionsController: SubscriptionViewModel
    @Inject lateinit var remoteConfig: RemoteConfigManager

    /**
     * Starts disposed so the first dispose call in startAutoSlide or onDestroyView has nothing to
     * cancel.
     */
    private var timerSubscription: Disposable = Disposable.disposed()

    /**
     * Uses BackAwareDialog whenever a context is available so that system back reaches the
     * activity; otherwise it falls back to the default dialog.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        context?.let {
            return BackAwareDialog(it, this, theme)
        }
        return super.onCreateDialog(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        _binding = PagerHeaderBinding.inflate(inflater, container, false)
        dialog?.window?.run {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

            // Removes the title area; requestFeature has to run before the dialog's content is
            // set.
            requestFeature(Window.FEATURE_NO_TITLE)
        }
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Disposing here stops a pending slide from reading the binding after it is cleared on the
        // next line.
        timerSubscription.dispose()
        _binding = null
    }

    override fun onResume() {
        super.onResume()

        startAutoSlide()

        // Tablets get the screen width less 24dp on each side: if 24dp came to 48px on a 1080px
        // screen, the width is 1080 - 96 = 984px. Phones use the fixed dialogWidth dimension, and
        // the height always wraps the content.
        dialog?.window?.run {
            val displayMetrics = DisplayMetrics()
            windowManager.defaultDisplay.getMetrics(displayMetrics)
            attributes = attributes.apply {
                width = if (resources.getBoolean(R.bool.isTablet)) {
                    val sizePx = ViewUtils.dpToPx(context, 24f)
                    displayMetrics.widthPixels - sizePx * 2
                } else {
                    resources.getDimensionPixelOffset(R.dimen.dialogWidth)
                }
                horizontalWeight = 1f
                height = WindowManager.LayoutParams.WRAP_CONTENT
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Taps outside the dialog do not dismiss it.
        dialog?.setCanceledOnTouchOutside(false)

        // Injection must happen before remoteConfig is read below and before openSubscription uses
        // subscriptionsController.
        App.getApp(requireContext().applicationContext).component.inject(this)

        val activity = activity ?: return

        binding.pager.also {
            it.adapter = SubscriptionPagerAdapter2021(requireActivity())
        }

        // Touching the first pager child cancels the pending auto slide; returning false leaves
        // the gesture for the pager to handle. This is skipped when hosted in PairingActivity.
        if (binding.pager.childCount > 0 && activity !is PairingActivity) {
            binding.pager.getChildAt(0).setOnTouchListener { view, motionEvent ->
                timerSubscription.dispose()
                false
            }
        }
        (activity as? ParentActivity)?.subscriptionButton?.run {
            // Without product details the activity's back handling runs and onViewCreated returns
            // early, so the button listeners and text size below are never set.
            productDetails ?: run {
                activity.onBackPressed()
                return
            }
            binding.subtitleView.text = binding.subtitleView.text
            if (binding.subtitleView.text == "") {
                binding.subtitleView.visibility = View.GONE
            }
            binding.titleView.text = productDetails?.getBillingSummary(requireContext())
        }
        binding.backButton.setOnClickListener {
            activity.onBackPressed()
        }
        binding.fab.setOnClickListener {
            openSubscription()
        }
        // A remote flag shrinks the title text to 10sp.
        if (remoteConfig.isTermsTextSmall) {
            binding.titleView.setTextSize(10.0f)
        }
    }

    /**
     * Observable.timer emits once, so each resume advances the pager by at most one page after 7
     * seconds. At the last page it wraps to the first: with three pages, item 1 goes to 2 and item
     * 2 goes to 0. The callback runs on the main thread because it changes the pager.
     */
    private fun startAutoSlide() {
        timerSubscription.dispose()
        timerSubscription = Observable.timer(7, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy {
                    val currentItem = binding.pager.currentItem
                    if (currentItem < SubscriptionPagerAdapter.pageList.size - 1) {
                        binding.pager.currentItem = currentItem + 1
                    } else {
                        binding.pager.currentItem = 0
                    }
                }
    }

    /**
     * Does nothing unless the host is a ParentActivity whose subscription button has product
     * details; in that case it starts billing and records the click in Firebase Analytics and the
     * progress tracker.
     */
    private fun openSubscription() {
        val activity = activity ?: return
        (activity as? ParentActivity)?.subscriptionButton?.run {
            val data = productDetails ?: return
            subscriptionsController.launchBillingFlow(activity, data)
            Firebase.analytics.logEvent("subscription_button") {}
            UserProgressTracker.track(UserProgressState.PurchaseClick)
        }
    }

    /**
     * Replaces the dialog's own back handling with the host activity's, so back does whatever the
     * activity does instead of only dismissing the dialog.
     */
    class BackAwareDialog(context: Context, private val dialog: SecondSubscriptionDialog, theme: Int)
        : Dialog(context, theme) {
        override fun onBackPressed() {
            dialog.activity?.onBackPressed()
        }
    }

    companion object {
        private val className: String = SecondSubscriptionDialog::class.java.name

        /**
         * Returns the fully qualified class name, computed once.
         */
        fun getClassNameValue(): String {
            return className
        }
    }
}
