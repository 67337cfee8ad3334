/*
 * Runs the parent-side control overlay: it relays button taps to the view model and the parent
 * activity, and mirrors view-model state into the views (mic, audio output, battery,
 * picture-in-picture, connection and parent state). In the NORMAL state a relay-driven timer moves
 * the screen to CLEAR after 6 seconds without a tap, and CLEAR returns to NORMAL on a tap or when
 * the child app reports it is in the background. Each parent state decides whether the panels
 * slide out or back in, and `controlsVisible` stops a repeated value from restarting the
 * animation. The timer only runs between onStart and onStop, and only while the state is NORMAL.
 */
package com.evlaria.babymonitor3g.ui.parent

import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.analytics.ktx.logEvent
import state.AudioOutput
import state.ParentState
import io.reactivex.rxjava3.kotlin.plusAssign
import io.reactivex.rxjava3.kotlin.subscribeBy
import com.google.firebase.ktx.Firebase
import com.jakewharton.rxrelay3.BehaviorRelay
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.view.menu.MenuPopupHelper
import app.res.DimenRes
import app.res.DrawableRes2
import app.res.ResIdsJ
import app.res.ResourceIds
import com.google.android.material.snackbar.Snackbar
import com.evlaria.babymonitor3g.data.model.EventObserver
import com.evlaria.babymonitor3g.data.model.child_parent.ChildBattery
import com.evlaria.babymonitor3g.ui.base.BaseFragment
import com.evlaria.babymonitor3g.ui.widget.CheckableButton
import logging.Logger
import app.util.RxTransformers
import render.YuvOesDrawer
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import kotlin.math.max
import app.binding.SettingsBinding
import app.data.firebase.getDrawableCompat
import app.data.firebase.getNavigationBarHeight
import app.data.firebase.ViewUtils
import app.data.firebase.observeChanges
import app.data.firebase.observeData
import app.data.firebase.toVisibility
import app.data.firebase.visibleOrInvisible
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable

class ParentControlsFragment : BaseFragment<ParentVM, SettingsBinding>(true) {
    /**
     * Holds the subscriptions tied to the current view; onDestroyView clears it, and the composite
     * stays usable for the next view.
     */
    private val disposables = CompositeDisposable()

    /**
     * Drives the one-second busy state after a camera switch; it starts disposed so the first
     * dispose call does nothing.
     */
    private var hideTimer = Disposable.disposed()
    /**
     * Each tap in NORMAL pushes false here, which restarts the 6-second timeout window; the relay
     * never emits true itself.
     */
    private val toggleSubject: BehaviorRelay<Boolean> = BehaviorRelay.create()
    /**
     * Last value given to setControlsVisible, where true means the panels are slid out.
     */
    private var controlsVisible = false
    /**
     * Starts disposed so the first subscribeTimeout call is not rejected as already running.
     */
    private var timeoutSubscription = Disposable.disposed()

    /**
     * The snackbar is built once per view on first use and stays up until its action or a false
     * event dismisses it.
     */
    private var snackbarLazy = lazy { createSnackbar() }

    override fun createBinding(inflater: LayoutInflater, group: ViewGroup?): SettingsBinding {
        return SettingsBinding.inflate(inflater, group, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        disposables.clear()
        // Replaces the lazy so the next view builds a fresh snackbar on its own content layout
        // instead of reusing one bound to the destroyed view.
        snackbarLazy = lazy { createSnackbar() }
    }

    override fun onStart() {
        super.onStart()
        // onStateChanged also starts the timer, but subscribeTimeout ignores the call while a
        // subscription is still active.
        if (viewModel.parentState.value == ParentState.NORMAL)
            subscribeTimeout()
    }

    override fun onStop() {
        super.onStop()
        disposeTimeout()
        // Disposing an unfinished hide timer runs its doFinally, which re-enables the refresh
        // toggle and hides the progress bar.
        hideTimer.dispose()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.firstToggle.isChecked = YuvOesDrawer.brightnessEnabled
        setConnectOnResume(false)

        binding.includedSubBinding.firstButton.setOnClickListener { onEventsClick(it) }

        (binding.rightLayout.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
            // Keeps the right panel above the navigation bar by raising only its bottom margin.
            it.setMargins(it.leftMargin, it.topMargin, it.rightMargin, getNavBarHeight())
        }

        // Only true values pass, so a CLEAR screen returns to NORMAL when the child app goes to
        // the background; returning to the foreground does nothing here.
        disposables += viewModel.childStream
            .map { it.appInBackground == true }
            .filter { it }
            .compose(RxTransformers.observableTransformer())
            .subscribeBy(onNext = {
                resetAfterClear(it)
            })

        binding.includedSubBinding.secondButton.setOnClickListener { openSettings(it) }
        binding.thirdToggle.setOnClickListener { onRefreshClick(it) }
        binding.button.setOnClickListener { onBackClick(it) }
        binding.imageButton.setOnClickListener { onNormalClick(it) }
        binding.secondToggle.setOnClickListener { onCheckableClick(it) }
        binding.firstToggle.setOnClickListener { onAudioToggleClick(it) }
        binding.contentLayout.setOnClickListener { onRootClick(it) }
        viewModel.micOn.observeData(viewLifecycleOwner) {
            applyFlag(it)
        }
        viewModel.outputState.observeChanges(viewLifecycleOwner) { showOutputIcon(it) }
        viewModel.noRoomError.observe(viewLifecycleOwner, EventObserver { onMenuRequested(it) })
        viewModel.childBatteryLive.observeChanges(viewLifecycleOwner) { onBatteryChanged(it) }

        viewModel.pipMode.observeData(viewLifecycleOwner) { applyVisibility(it) }
        viewModel.connectionState.observe(viewLifecycleOwner) { onWaitingChanged(it) }
        viewModel.parentState.observeData(viewLifecycleOwner) { onStateChanged(it) }
        viewModel.showSnackbarEvent.observe(viewLifecycleOwner, EventObserver { setSnackbarShown(it) })
    }

    private fun applyFlag(isOn: Boolean) {
        binding.secondToggle.isChecked = isOn
        updateHintText()
    }

    private fun showOutputIcon(output: AudioOutput) {
        binding.imageButton.setImageResource(output.iconRes)
    }

    private fun onMenuRequested(t: Unit) {
        showOverflowMenu()
    }

    private fun onBatteryChanged(it: ChildBattery?) {
        showBattery(it!!)
    }

    private fun applyVisibility(resolutionChange: Boolean) {
        updateHintText()
        setContentHidden(resolutionChange)
        setPanelHidden(resolutionChange)
    }

    private fun onWaitingChanged(state: ParentWaitingFragment.WaitingState?) {
        updateHintText()
    }

    private fun onStateChanged(state: ParentState) {
        // WAITING hides the image and removes the panel background; every other state shows both.
        binding.imageView.visibility = (state != ParentState.WAITING).toVisibility()
        binding.rightLayout.background =
            if (state != ParentState.WAITING) context?.getDrawableCompat(DrawableRes2.controlsBackground) else null
        if (state == ParentState.NORMAL)
            subscribeTimeout()
        else
            disposeTimeout()
        // Panels stay on screen only in the normal and waiting states
        val hidden = when (state) {
            ParentState.NORMAL -> false
            ParentState.WAITING -> false
            ParentState.CLEAR -> true
            ParentState.EVENTS -> true
            ParentState.SETTINGS -> true
            ParentState.SUBSCRIPTION -> true
            ParentState.TRY_DIALOG -> true
            ParentState.SECOND_SUBSCRIPTION_DIALOG -> true
        }
        // Passes `hidden`, so true slides the panels out and false brings them back.
        setControlsVisible(hidden)
    }

    private fun setSnackbarShown(shown: Boolean) {
        getSnackbar().run { if (shown) show() else dismiss() }
    }

    private fun onRootClick(it: View) {
        dismissOverlays()
    }

    private fun onAudioToggleClick(it: View) {
        dismissOverlays()
        // Flips a global renderer flag and then shows the new value on the toggle.
        YuvOesDrawer.brightnessEnabled = !YuvOesDrawer.brightnessEnabled
        binding.firstToggle.isChecked = YuvOesDrawer.brightnessEnabled
    }

    private fun onCheckableClick(it: View) {
        dismissOverlays()
        if (it is CheckableButton) {
            // Asks for the opposite of what the button shows; the button itself is updated later
            // through micOn in applyFlag.
            val enabled = !it.isChecked
            getParentActivity()?.setMicEnabledWithPermission(enabled)
        }
    }

    private fun onNormalClick(it: View) {
        dismissOverlays()
        viewModel.onOutputButtonClick()
    }

    private fun onBackClick(it: View) {
        dismissOverlays()
        getParentActivity()?.onBackPressed()
    }

    private fun onEventsClick(it: View) {
        viewModel.parentState.value = ParentState.EVENTS
        // The parameter reads the click count before the increment below, so it holds the value
        // from before this click.
        Firebase.analytics.logEvent("events_showed") {
            param("click_count", viewModel.shared.eventsClickCount.get())
        }
        ViewUtils.increment(viewModel.shared.eventsClickCount, 1)
    }

    private fun dismissOverlays() {
        // In NORMAL a tap only restarts the auto-hide window; in CLEAR it brings the controls
        // back; other states ignore it.
        when (viewModel.parentState.value) {
            ParentState.NORMAL -> toggleSubject.accept(false)
            ParentState.CLEAR -> viewModel.parentState.value = ParentState.NORMAL
            else -> {
            }
        }
    }

    private fun createSnackbar(): Snackbar =
        Snackbar.make(binding.contentLayout, ResourceIds.snackbarMessage, Snackbar.LENGTH_INDEFINITE)
            .setAction(ResourceIds.snackbarAction) {
                onSnackbarAction(it)
            }

    private fun onSnackbarAction(it: View) {
        getSnackbar().dismiss()
    }

    /**
     * The first call builds the snackbar for the current view.
     */
    private inline fun getSnackbar() = snackbarLazy.value

    private fun getParentActivity(): ParentActivity? = if (activity is ParentActivity) activity as ParentActivity else null

    private fun openSettings(it: View) {
        viewModel.parentState.value = ParentState.SETTINGS
    }

    // Switches to the clear state when no touch arrives within 6 seconds
    private fun subscribeTimeout() {
        // Keeps a single timer; a second call while one is active is ignored.
        if (!timeoutSubscription.isDisposed)
            return
        if (!viewModel.shared.screenOn.get())
            return
        // Stops the timer from starting while the child app is in the background, so
        // resetAfterClear is not undone.
        if (viewModel.childStream.value?.appInBackground == true)
            return

        // timeout errors when no item arrives within 6 seconds of the subscription or of the
        // previous item. onErrorReturn turns that TimeoutException into true and ends the stream.
        // The filter drops the false tap values. Example: a tap at 4 s restarts the window, so
        // CLEAR comes at about 10 s.
        val observable = toggleSubject
            .timeout(6, TimeUnit.SECONDS)
            .onErrorReturn { it is TimeoutException }
            .filter { it }
            .observeOn(AndroidSchedulers.mainThread())
        timeoutSubscription = observable.subscribeBy(onNext = { updateClearState(it) })
    }

    private fun updateClearState(it: Boolean?) {
        // Applies CLEAR only if the state is still NORMAL when the timeout fires.
        if (viewModel.parentState.value == ParentState.NORMAL)
            viewModel.parentState.value = ParentState.CLEAR
    }

    private fun resetAfterClear(it: Boolean?) {
        // Stops the timer before leaving CLEAR.
        timeoutSubscription.dispose()
        if (viewModel.parentState.value == ParentState.CLEAR)
            viewModel.parentState.value = ParentState.NORMAL
    }

    private fun disposeTimeout() {
        timeoutSubscription.dispose()
    }

    private fun onRefreshClick(it: View) {
        dismissOverlays()
        viewModel.switchCamera()
        // Disables the refresh toggle for one second, so taps during the switch are ignored.
        startHideTimer()
    }

    private fun setPanelHidden(hidden: Boolean) {
        binding.includedBinding.root.visibility = (!hidden).toVisibility()
    }


    private fun showBattery(battery: ChildBattery) {
        val level = battery.level
        binding.includedBinding.label.text = "$level%"
        // Levels above 15 use the normal images; 15 and below use the low ones.
        if (level > 15) {
            binding.includedBinding.imageOne.setImageResource(DrawableRes2.batteryLevelNormal)
            binding.includedBinding.frame.setBackgroundResource(DrawableRes2.batteryBackgroundNormal)
        } else {
            binding.includedBinding.imageOne.setImageResource(DrawableRes2.batteryLevelLow)
            binding.includedBinding.frame.setBackgroundResource(DrawableRes2.batteryBackgroundLow)
        }
        binding.includedBinding.imageOne.run {
            // The image scales around its default centre pivot, so it is shifted left by half of
            // the width it loses, which keeps the left edge in place. Example: width 100 px, level
            // 40 gives scaleX 0.4 and translationX -30 px.
            animate().setDuration(50).translationX(-(100 - level) / 200f * width)
                .scaleX(level.toFloat() / 100)
        }
        binding.includedBinding.imageTwo.visibility = battery.isLostState().toVisibility()
        binding.includedBinding.imageThree.visibility = battery.showCharging.toVisibility()
        // Uses visibleOrInvisible rather than toVisibility for the label.
        binding.includedBinding.label.visibility = (!battery.isLostState()).visibleOrInvisible()
    }

    private fun setContentHidden(hidden: Boolean) {
        binding.rightLayout.visibility = (!hidden).toVisibility()
        binding.includedSubBinding.root.visibility = (!hidden).toVisibility()
    }

    private fun setControlsVisible(controlsVisible: Boolean) {
        // Skips repeated values, so an animation is only started when the value changes.
        if (this.controlsVisible == controlsVisible)
            return
        this.controlsVisible = controlsVisible
        if (controlsVisible)
            hidePanelsAnimated()
        else
            showPanelsAnimated()
    }

    private fun startHideTimer() {
        // Disposing the old timer first lets its doFinally run before the new one shows the
        // loading state again.
        hideTimer.dispose()
        hideTimer = Single.timer(1000, TimeUnit.MILLISECONDS)
            .doOnSubscribe { showLoading(it) }
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally { hideLoading() }
            .subscribe()
    }

    private fun showLoading(d: Disposable) {
        binding.thirdToggle.isEnabled = false
        binding.progressBar.visibility = View.VISIBLE
    }

    private fun hideLoading() {
        Logger.log("Do on teminate")
        binding.thirdToggle.isEnabled = true
        binding.progressBar.visibility = View.GONE
    }

    private fun showOverflowMenu() {
        val menuBuilder = MenuBuilder(requireContext())
        val inflater = MenuInflater(requireContext())
        inflater.inflate(ResIdsJ.resJa, menuBuilder)
        val popup = MenuPopupHelper(requireContext(), menuBuilder, binding.imageButton)
        popup.setGravity(Gravity.NO_GRAVITY)
        menuBuilder.setCallback(object : MenuBuilder.Callback {
            override fun onMenuItemSelected(
                menu: MenuBuilder,
                item: MenuItem
            ): Boolean {
                // Each menu item is mapped to the AudioOutput with the same menu item id. An item
                // with no match changes nothing, but it is still reported as handled.
                val output = AudioOutput.values().firstOrNull { it.menuItemId == item.itemId }
                output?.let {
                    viewModel.setAudioOutput(it)
                    Logger.log("Clicked: $it")
                }
                return true
            }

            override fun onMenuModeChange(menu: MenuBuilder) {}
        })
        popup.setForceShowIcon(true)
        popup.show()
    }

    private fun showPanelsAnimated() {
        // Makes the panels visible before they animate back from their slid-out offset and
        // transparency.
        setContentHidden(false)
        binding.rightLayout.animate().run {
            duration = 200
            interpolator = DecelerateInterpolator()
            translationY(0f)
            alpha(1f)
        }
        binding.includedSubBinding.root.animate().run {
            duration = 200
            interpolator = DecelerateInterpolator()
            translationY(0f)
            alpha(1f)
            // Asks for a new layout once the panels are back in place.
            withEndAction { requestLayoutOf() }
        }
    }

    private fun requestLayoutOf() {
        view?.requestLayout()
    }

    private fun hidePanelsAnimated() {
        // Moves the right panel down by the distance from its top to the bottom of the content.
        // Example: content height 1000 and top 700 give a 300 px shift, so the panel ends fully
        // below the screen.
        val hideRight = (binding.contentLayout.height - binding.rightLayout.top).toFloat()
        binding.rightLayout.animate().run {
            interpolator = AccelerateInterpolator()
            duration = 300
            alpha(0f)
            translationY(hideRight)
        }
        // Moves the upper panel up by its own bottom coordinate, so it ends just above the top
        // edge.
        val hideLeft = (-binding.includedSubBinding.root.bottom).toFloat()
        binding.includedSubBinding.root.animate().run {
            interpolator = AccelerateInterpolator()
            duration = 300
            alpha(0f)
            translationY(hideLeft)
        }
    }

    private fun getNavBarHeight(): Int {
        val placeholderHeight = resources.getDimensionPixelSize(DimenRes.controlsBottomMargin)
        // Uses the larger of the fixed margin and the navigation bar height, so the margin still
        // applies when the bar height is 0.
        return max(placeholderHeight, requireContext().getNavigationBarHeight())
    }

    private fun updateHintText() {
        val curr = viewModel.micOn.value
        // While the mic state is unknown, both the text and its visibility are left as they are.
        curr ?: return
        val resolution = viewModel.pipMode.value == true
        val noConnectionState = viewModel.connectionState.value == null
        // The hint shows only when the mic is on and there is no connection state. pipMode chooses
        // between the plain hint and the formatted one.
        if (curr && noConnectionState) {
            binding.titleText.text = if (resolution) {
                getString(ResourceIds.controlsHint)
            } else {
                getString(ResourceIds.controlsHintFormat, getString(ResourceIds.controlsHintArgument))
            }
        }
        binding.titleText.visibility = (curr && noConnectionState).toVisibility()
    }
}
