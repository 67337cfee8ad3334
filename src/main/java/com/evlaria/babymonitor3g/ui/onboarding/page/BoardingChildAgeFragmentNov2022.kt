/*
 * Shows four age buttons in a grid, highlights the one being pressed and, on release, logs an
 * analytics event and moves onboarding forward. On touch-down, selectButton repaints the pressed
 * button as selected and restores the previous one, and selectedButton makes sure only one stays
 * highlighted. On touch-up, a "baby_age_simple" event is sent with the button's tag, and a
 * remote-config flag then decides between pushing the customization page and broadcasting a
 * next-page intent. remoteConfig is injected in onViewCreated, so touches can only be handled
 * after that has run.
 */
package com.evlaria.babymonitor3g.ui.onboarding.page

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.analytics.Analytics
import app.analytics.EventParams
import app.base.BaseActivity
import app.binding.ButtonGridBinding
import app.firebase.AppContextHolder
import app.res.ColorRes2
import app.res.DrawableRes2
import res.ViewIds
import com.evlaria.babymonitor3g.app.App
import com.evlaria.babymonitor3g.data.model.BroadcastNames
import com.evlaria.babymonitor3g.ui.pairing.PairingViewModel
import remoteconfig.RemoteConfigManager
import javax.inject.Inject

class BoardingChildAgeFragmentNov2022 : Fragment(), View.OnTouchListener {
    /**
     * Set in onCreateView and cleared in onDestroyView, so the fragment holds no views once its
     * view is gone.
     */
    private var binding: ButtonGridBinding? = null
    /**
     * Throws a NullPointerException if it is read before onCreateView or after onDestroyView.
     */
    private val requireBinding: ButtonGridBinding
        get() = binding!!

    /**
     * Filled by component.inject in onViewCreated. Reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var remoteConfig: RemoteConfigManager

    private val viewModel: PairingViewModel by lazy { createViewModel(this) }


    /**
     * The button that currently has the selected look. It is null until the first press.
     */
    private var selectedButton: View? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = ButtonGridBinding
            .inflate(inflater, container, false)
        return requireBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val context = requireContext().applicationContext
        val component = App.getApp(context).component
        // Injection happens here, before any listener is attached, so remoteConfig is ready by the
        // time onTouch can fire.
        component.inject(this)

        val buttons = listOf(
            requireBinding.buttonFourth,
            requireBinding.buttonThird,
            requireBinding.buttonFirst,
            requireBinding.buttonSecond,
        )

        // All four buttons share this fragment as their touch listener, so the order of the list
        // has no effect.
        for (button in buttons) {
            button.setOnTouchListener(this)
        }
    }

    private fun openCustomizationPage() {
        val page = BoardingAppCustomizationFragment()
        // The cast throws ClassCastException if the host activity is not a BaseActivity.
        val activity = (activity as BaseActivity)

        activity.addFragment(
            fragment = page,
            resID = ViewIds.fragmentContainer,
            isAddToBackStack = true,
        )
    }

    private fun selectButton(view: View) {
        run {
            // return@run leaves only this first block. On the very first press there is nothing to
            // reset, and the new button is still highlighted below.
            val button = (selectedButton ?: return@run) as AppCompatButton
            val context = button.context
            button
                .also { it.setBackgroundResource(DrawableRes2.buttonBackgroundDefault) }
                .also { it.setTextColor(ContextCompat.getColor(context, ColorRes2.buttonTextDefault)) }
        }

        run {
            // Every button wired in onViewCreated must be an AppCompatButton, or this cast throws.
            // Pressing the same button twice resets it and then selects it again, so it stays
            // highlighted.
            val button = view as AppCompatButton
            val context = button.context
            button
                .also { it.setBackgroundResource(DrawableRes2.buttonBackgroundSelected) }
                .also { it.setTextColor(ContextCompat.getColor(context, ColorRes2.buttonTextSelected)) }
            selectedButton = view
        }
    }

    override fun onTouch(view: View?, event: MotionEvent?): Boolean {
        // Other actions, such as MOVE or CANCEL, change nothing here.
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                if (view != null) {
                    selectButton(view)
                }
            }

            MotionEvent.ACTION_UP -> {
                if (view != null) {
                    val tracking = Analytics
                        .getAnalytics(context = AppContextHolder.instance)

                    // The tag goes through Kotlin's nullable toString, so a button without a tag
                    // is logged with step "null".
                    val tag = view.tag.toString()
                    val params = EventParams()
                    params.putString("step", tag)

                    tracking.logEvent("baby_age_simple", params.bundle)
                }

                // This step runs on every ACTION_UP, even when view is null and no analytics event
                // was sent.
                val showProgressScreen = remoteConfig.isShowProgressBarScreen
                if (showProgressScreen) {
                    openCustomizationPage()
                } else {
                    LocalBroadcastManager
                        .getInstance(requireContext())
                        .sendBroadcast(BroadcastNames.BoardingNextPage.getIntent())
                }
            }

            else -> Unit
        }
        // Passing the event on to the view keeps the button's own touch handling, and its return
        // value is used. When view is null the event is reported as consumed.
        return view?.onTouchEvent(event) ?: true
    }

    companion object {
        private fun createViewModel(context: BoardingChildAgeFragmentNov2022): PairingViewModel {
            // The provider is keyed to the hosting activity, so fragments of that activity that
            // ask this way share one PairingViewModel. requireActivity throws if the fragment is
            // detached.
            val activity = context.requireActivity()
            return ViewModelProvider(activity)[PairingViewModel::class.java]
        }
    }
}
