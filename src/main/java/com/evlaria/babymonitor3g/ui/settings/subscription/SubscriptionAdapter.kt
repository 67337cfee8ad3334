/*
 * Renders each CurrentSubscription as a card with a state icon, a status line, a line saying which
 * device holds it, an optional period caption and an optional action button. Every time-dependent
 * text is derived from one timestamp held by the adapter, so the rows are only as current as the
 * last value passed to setTimestamp. The action button appears only for this device's subscription
 * when it needs changes, and it opens a store intent for the product.
 */
package com.evlaria.babymonitor3g.ui.settings.subscription

import app.alerts.SubscriptionNotifier
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.base.BindingListAdapter
import app.binding.CaptionCardBinding
import com.evlaria.babymonitor3g.data.model.subscription.CurrentSubscription
import app.ui.extensions.setImageViewResource
import app.ui.extensions.setTextViewResource
import app.res.DrawableRes2
import app.res.ResourceIds

/**
 * deviceId identifies the current device. It is compared with each item's id to choose the
 * subscription-on-this-device text and to decide whether the action button shows.
 */
class SubscriptionAdapter(private val deviceId: String?) : BindingListAdapter<CurrentSubscription, CaptionCardBinding>() {

    /**
     * Reference time passed to getExpiration, getPausedTill and getGraceExpiration during bind. It
     * stays 0 until setTimestamp is called, so rows bound before then are formatted against zero.
     */
    private var timestamp: Long = 0L

    override fun createBinding(inflater: LayoutInflater, parent: ViewGroup): CaptionCardBinding =
        CaptionCardBinding.inflate(inflater, parent, false)

    override fun createViewHolder(binding: CaptionCardBinding): SubscriptionViewHolder =
        SubscriptionViewHolder(binding)

    fun getTimestamp(): Long {
        return timestamp
    }

    /**
     * An unchanged value returns early and skips a full redraw. Any new value rebinds every row,
     * because every row's text may depend on it.
     */
    fun setTimestamp(timestamp: Long) {
        if (this.timestamp == timestamp) {
            return
        }
        this.timestamp = timestamp
        notifyDataSetChanged()
    }

    inner class SubscriptionViewHolder(binding: CaptionCardBinding) :
        BindingViewHolder(binding) {

        /**
         * Uses the context of the holder's own root view to start the activity, so the adapter
         * needs no activity reference.
         */
        private fun openSubscriptionStore(subscription: CurrentSubscription, holder: SubscriptionViewHolder, view: View) {
            val intent = SubscriptionNotifier.buildSubscriptionsIntent(subscription.productId)
            holder.binding.root.context.startActivity(intent)
        }

        override fun bind(dataItem: CurrentSubscription, position: Int) {
            // Maps each state to one of four icons: active for NORMAL, TRIAL and PROMO; inactive
            // for EXPIRED and CANCELLED; paused for PAUSED; and warning for PENDING, GRACE and
            // BILLING_ERR. Because this when has no else branch, any new state must be mapped
            // here.
            binding.imageView.setImageViewResource(
                when (dataItem.subscriptionState) {
                    CurrentSubscription.State.NORMAL,
                    CurrentSubscription.State.TRIAL,
                    CurrentSubscription.State.PROMO -> DrawableRes2.subscriptionStateActive
                    CurrentSubscription.State.EXPIRED,
                    CurrentSubscription.State.CANCELLED -> DrawableRes2.subscriptionStateInactive
                    CurrentSubscription.State.PAUSED -> DrawableRes2.subscriptionStatePaused
                    CurrentSubscription.State.PENDING,
                    CurrentSubscription.State.GRACE,
                    CurrentSubscription.State.BILLING_ERR -> DrawableRes2.subscriptionStateWarning
                }
            )

            // The expiration is computed once from the shared timestamp and reused by every branch
            // below that shows an end or renewal date.
            val expiration = dataItem.getExpiration(timestamp)
            binding.titleView.setText(
                when (dataItem.subscriptionState) {
                    // NORMAL picks one of three texts. Auto-renew with a null pauseExpirationTime
                    // gives the renews text with the expiration. Auto-renew with a pause set adds
                    // the paused-till date. Without auto-renew, it gives the ends text.
                    CurrentSubscription.State.NORMAL ->
                        if (dataItem.isAutoRenew) {
                            if (dataItem.pauseExpirationTime == null) {
                                binding.root.resources.getString(
                                    ResourceIds.subscriptionRenews,
                                    expiration
                                )
                            } else {
                                binding.root.resources.getString(
                                    ResourceIds.subscriptionRenewsThenPaused,
                                    expiration,
                                    dataItem.getPausedTill(timestamp)
                                )
                            }
                        } else {
                            binding.root.resources.getString(
                                ResourceIds.subscriptionEnds,
                                expiration
                            )
                        }
                    CurrentSubscription.State.TRIAL ->
                        if (dataItem.isAutoRenew) {
                            binding.root.resources.getString(
                                ResourceIds.trialRenews,
                                expiration
                            )
                        } else {
                            binding.root.resources.getString(ResourceIds.trialEnds, expiration)
                        }
                    CurrentSubscription.State.PROMO -> binding.root.resources.getString(
                        ResourceIds.promoEnds,
                        expiration
                    )
                    CurrentSubscription.State.EXPIRED -> binding.root.resources.getString(
                        ResourceIds.subscriptionExpired,
                        expiration
                    )
                    // CANCELLED and PENDING take no format arguments, so they show no date.
                    CurrentSubscription.State.CANCELLED -> binding.root.resources.getString(ResourceIds.subscriptionCancelled)
                    CurrentSubscription.State.PAUSED -> binding.root.resources.getString(
                        ResourceIds.subscriptionPausedTill,
                        dataItem.getPausedTill(timestamp)
                    )
                    CurrentSubscription.State.PENDING -> binding.root.resources.getString(ResourceIds.subscriptionPending)
                    CurrentSubscription.State.GRACE -> binding.root.resources.getString(
                        ResourceIds.subscriptionGracePeriod,
                        dataItem.getGraceExpiration(timestamp)
                    )
                    // BILLING_ERR shows a separate message when dataItem.platform is ANDROID and a
                    // generic message for any other platform.
                    CurrentSubscription.State.BILLING_ERR -> if (dataItem.platform == CurrentSubscription.Platform.ANDROID) {
                        getString(ResourceIds.billingErrorAndroid)
                    } else {
                        getString(ResourceIds.billingErrorOtherPlatform)
                    }
                }
            )

            binding.subtitleView.setText(
                if (deviceId == dataItem.id) {
                    getString(ResourceIds.subscriptionOnThisDevice)
                } else {
                    binding.root.resources.getString(
                        ResourceIds.subscriptionOnOtherDevice,
                        dataItem.deviceName ?: ""
                    )
                }
            )
            val captionView = binding.captionView
            // Visibility is set on both branches because holders are reused. A row without a
            // period must hide a caption that an earlier item left visible.
            if (dataItem.subscriptionPeriod != null) {
                binding.captionView.visibility = View.VISIBLE
                captionView.setTextViewResource(dataItem.subscriptionPeriod!!.stringRes)
            } else {
                binding.captionView.visibility = View.GONE
            }

            // The button needs both a matching device and changesNeeded. As with the caption, the
            // else branch hides it explicitly so a reused holder does not keep an earlier row's
            // button.
            if (deviceId == dataItem.id && dataItem.changesNeeded) {
                binding.actionButton.visibility = View.VISIBLE
                // PAUSED, GRACE and BILLING_ERR get their own labels. Every other state falls back
                // to the default action text.
                binding.actionButton.text = when (dataItem.subscriptionState) {
                    CurrentSubscription.State.PAUSED -> getString(ResourceIds.pausedAction)
                    CurrentSubscription.State.GRACE -> getString(ResourceIds.graceAction)
                    CurrentSubscription.State.BILLING_ERR -> getString(ResourceIds.billingErrorAction)
                    else -> getString(ResourceIds.defaultAction)
                }
                // Each bind replaces the previous listener, so a click uses this row's dataItem
                // and its productId.
                binding.actionButton.setOnClickListener { view ->
                    openSubscriptionStore(dataItem, this, view)
                }
            } else {
                binding.actionButton.visibility = View.GONE
            }
        }
    }
}
