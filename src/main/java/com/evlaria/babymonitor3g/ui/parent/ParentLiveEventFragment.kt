/*
 * Pops up a card with a short message when a sleep event arrives, then fades it out. showMessage
 * sets the text and starts a scale-in animation. The animation's start callback makes the card
 * opaque, and its end callback starts a 10-second timer that fades the card to transparent.
 * Switching the parent state to EVENTS fades the card at once. onStop cancels the timer and hides
 * the card by setting its alpha to zero.
 */
package com.evlaria.babymonitor3g.ui.parent

import io.reactivex.rxjava3.kotlin.subscribeBy
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.Animation
import android.view.animation.OvershootInterpolator
import android.view.animation.ScaleAnimation
import com.evlaria.babymonitor3g.data.model.EventObserver
import com.evlaria.babymonitor3g.data.model.child_parent.EventType
import com.evlaria.babymonitor3g.data.model.child_parent.SleepEvent
import com.evlaria.babymonitor3g.ui.base.BaseFragment
import app.data.firebase.consume
import app.data.firebase.observeChanges
import app.data.firebase.observeData
import java.util.concurrent.TimeUnit
import app.binding.CardTextBinding
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import state.ParentState

class ParentLiveEventFragment : BaseFragment<ParentVM, CardTextBinding>(true), Animation.AnimationListener {

    /**
     * Lazy, so one animation instance, with this fragment as its listener, is reused for every
     * message.
     */
    private val scaleAnimation: ScaleAnimation by lazy { createScaleAnimation() }

    private var timerDisposable: Disposable = Disposable.disposed()

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): CardTextBinding {
        return CardTextBinding.inflate(inflater, container, false)
    }

    override fun onAnimationEnd(animation: Animation?) {
        scheduleFadeOut()
    }

    override fun onAnimationRepeat(animation: Animation?) {
    }

    override fun onAnimationStart(animation: Animation?) {
        // The card is forced visible and opaque because an earlier fade or onStop left its alpha
        // at 0.
        binding.card.visibility = View.VISIBLE
        binding.card.alpha = 1f
    }

    override fun onStop() {
        super.onStop()
        timerDisposable.dispose()
        binding.card.alpha = 0f
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setConnectOnResume(false)
        viewModel.sleepEventLive.observe(viewLifecycleOwner, EventObserver(::onSleepEvent))
        viewModel.parentState.observeData(viewLifecycleOwner) { onScreenChanged(it) }
        viewModel.timeOffsetLive.observeChanges(viewLifecycleOwner, ::ignoreTick)
    }

    private fun onSleepEvent(event: SleepEvent) {
        when (event.eventType) {

            EventType.SLEEPING,
            EventType.LOST,
            EventType.RESUME,
            EventType.BATLO,
            EventType.BATVERYLO,
            EventType.ONLINE,
            EventType.OFFLINE -> {
                // For these types the sharing request is consumed before the message is shown.
                // AWAKE shows its message without consuming it, and all other types show nothing.
                viewModel.sharingRequested.consume()
                showMessage(getString(event.eventType.strResName))
            }

            EventType.AWAKE -> {
                showMessage(getString(event.eventType.strResName))
            }

            else -> {
                // ignore this state
            }
        }
    }

    private fun onScreenChanged(it: ParentState) {
        if (it == ParentState.EVENTS) {
            fadeOut()
        }
    }

    private fun ignoreTick(l: Long?) {
        // ignored
    }

    private fun createScaleAnimation(): ScaleAnimation {
        // Scales both axes from 0 to 1 around the card's top-left corner over 300 ms, with an
        // overshoot.
        val animation = ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f)
        animation.duration = 300
        animation.interpolator = OvershootInterpolator()
        animation.setAnimationListener(this)
        return animation
    }

    private fun showMessage(s: String) {
        // Nothing is shown, and the text is left unchanged, while the events screen is current or
        // pipMode is true.
        if (viewModel.parentState.value != ParentState.EVENTS && viewModel.pipMode.value != true) {
            binding.subtitle.text = s
            binding.card.startAnimation(scaleAnimation)
        }
    }

    private fun scheduleFadeOut() {
        // Disposing the previous timer first means a new message restarts the 10-second countdown,
        // so an older timer cannot fade the newer message early.
        timerDisposable.dispose()
        timerDisposable = Single.timer(10, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy { onFadeTimer(it) }
    }

    private fun onFadeTimer(l: Long) {
        fadeOut()
    }

    private fun fadeOut() {
        binding.card.animate()?.apply {
            duration = 1000L
            interpolator = AccelerateInterpolator()
            alpha(0f)
        }
    }

}
