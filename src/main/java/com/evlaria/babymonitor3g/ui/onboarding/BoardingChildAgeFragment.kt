/*
 * Shows the baby-age number-picker page of onboarding through BoardingBaseFragment's layout and
 * header hooks. It writes every picker change into viewModel.rxShared.babyAge and restores the
 * stored value whenever the view is recreated.
 */
package com.evlaria.babymonitor3g.ui.onboarding

import android.os.Bundle
import android.view.View

import com.evlaria.babymonitor3g.R
import com.shawnlin.numberpicker.NumberPicker

import logging.Logger as AppLogger

import views.ViewIds

class BoardingChildAgeFragment : BoardingBaseFragment() {
    override fun getLayoutRes() = R.layout.layout_bottom_boarding_baby_age

    override fun getHeaderImageRes() = R.drawable.boarding_baby_age

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<NumberPicker>(ViewIds.babyAgePicker)
            .setOnValueChangedListener { _, _, newVal ->
                AppLogger.info("On spinner change: $newVal")
                // viewModel comes from BoardingBaseFragment, so the chosen age is stored outside
                // this fragment and outlives its view.
                viewModel.rxShared.babyAge.set(newVal)
            }
        // The !! throws if babyAge holds null; a negative stored value leaves the picker at its
        // own default.
        val selectedValue = viewModel.rxShared.babyAge.get()!!.toInt()
        if (selectedValue >= 0) {
            requireView().findViewById<NumberPicker>(ViewIds.babyAgePicker).value = selectedValue
        }
    }
}
