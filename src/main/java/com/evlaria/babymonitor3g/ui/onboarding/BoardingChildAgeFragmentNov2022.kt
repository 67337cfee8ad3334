/*
 * Presents four age buttons and reacts to raw touches rather than clicks. Pressing a button
 * highlights it and clears the previous highlight. Releasing it logs a baby_age_simple analytics
 * event carrying the button's tag. Depending on a remote-config flag, it then either opens the
 * customization animation screen or broadcasts a move to the next onboarding page. The fragment
 * itself is the touch listener for all four buttons, and remoteConfig is injected in onViewCreated
 * before the listeners are attached.
 */
package com.evlaria.babymonitor3g.ui.onboarding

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

import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.analytics.ktx.logEvent
import com.google.firebase.ktx.Firebase
import com.evlaria.babymonitor3g.R
import com.evlaria.babymonitor3g.app.App
import com.evlaria.babymonitor3g.data.model.BroadcastNames
import com.evlaria.babymonitor3g.ui.base.BaseActivity

import remoteconfig.RemoteConfigManager as RemoteConfig

import javax.inject.Inject

import viewmodel.BoardingViewModel

import views.ViewIds

class BoardingChildAgeFragmentNov2022 : Fragment(), View. OnTouchListener {
    @Inject
    lateinit var remoteConfig: RemoteConfig

    /**
     * Null until the first press; only this button carries the selected style.
     */
    private var selectedButton: View? = null

    /**
     * Restyles the old selection as unselected before styling the new one, so pressing the same
     * button again still leaves it selected. Both casts assume AppCompatButton, which holds for
     * the four buttons wired in onViewCreated.
     */
    private fun selectButton(button: View, ) {
        selectedButton?.let {
            (it as AppCompatButton).apply {
                setBackgroundResource(R.drawable.rounded_button_unselected_background_nine_dp_radius)
                setTextColor(ContextCompat.getColor(context, R.color.colorAccent))
            }

        }

        (button as AppCompatButton).apply {
            setBackgroundResource(R.drawable.rounded_button_selected_background_nine_dp_radius)
            setTextColor(ContextCompat.getColor(context, R.color.white))
        }
        selectedButton = button
    }

    /**
     * Scoped to the activity, so every fragment that asks ViewModelProvider with the same activity
     * gets this same instance.
     */
    private val viewModel: BoardingViewModel by lazy {
        ViewModelProvider(requireActivity())[BoardingViewModel::class.java]
    }

    /**
     * The host activity must be a BaseActivity; the customization fragment is shown in
     * R.id.fragment_app_customization_container with shouldAddToBackStack set to true.
     */
    private fun openCustomizationFragment() {
        (activity as BaseActivity)
            .showFragment(
                BoardingAppCustomizationFragment(),
                R.id.fragment_app_customization_container,
                shouldAddToBackStack = true
            )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.layout_bottom_boarding_baby_age_nov_2022, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                v?.let {
                    selectButton(it)
                }
            }
            // Navigation happens on release only; other actions such as move or cancel change
            // nothing here.
            MotionEvent.ACTION_UP -> {
                if (v != null) {
                    Firebase.analytics.logEvent("baby_age_simple") {
                        // If the button has no tag, Kotlin's null-safe toString sends the text
                        // "null" as the step value.
                        param("step", v.tag.toString())
                    }
                }
                if (remoteConfig.isAppCustomizationEnabled()) {
                    openCustomizationFragment()
                } else {
                    LocalBroadcastManager.getInstance(requireContext())
                        .sendBroadcast(BroadcastNames.BoardingNextPage.getIntent())
                }
            }
        }
        // Forwards the event to the view's own handling so its pressed state still updates; the
        // result is returned, with true when there is no view.
        return v?.onTouchEvent(event) ?: true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        App.getApp(requireContext().applicationContext).component
            .inject(this)
        // All four buttons share this fragment as their listener, and onTouch tells them apart
        // only by the view it receives.
        listOf(
            requireView().findViewById<AppCompatButton>(ViewIds.ageOptionOneButton),
            requireView().findViewById<AppCompatButton>(ViewIds.ageOptionTwoButton),
            requireView().findViewById<AppCompatButton>(ViewIds.ageOptionThreeButton),
            requireView().findViewById<AppCompatButton>(ViewIds.ageOptionFourButton)
            ).forEach { it.setOnTouchListener(this) }
    }
}
