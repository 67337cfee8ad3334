/*
 * Lets the user pick a child age on a number picker and writes each picked value into the shared
 * viewModel's rxShared.childAge. In onViewCreated the change listener is attached first, and then
 * the stored age is read back into the picker so that a returning user sees the earlier choice.
 */
package com.evlaria.babymonitor3g.ui.onboarding.page

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.binding.NumberPickerBinding
import logging.Logger
import app.res.DrawableRes2
import com.evlaria.babymonitor3g.ui.onboarding.BoardingBaseFragment
import com.shawnlin.numberpicker.NumberPicker

private typealias BoardingChildAgeFragmentBindingOld =
        NumberPickerBinding

class BoardingChildAgeFragment : BoardingBaseFragment<BoardingChildAgeFragmentBindingOld>() {
    companion object {
        /**
         * Only newVal is written, so childAge always holds the most recent picker position and
         * keeps no history of earlier values. The fragment is passed in as context; it is not an
         * Android Context.
         */
        private fun handleSpinnerChange(
            context: BoardingChildAgeFragment,
            picker: NumberPicker,
            oldVal: Int, newVal: Int
        ) {
            Logger.log("On spinner change: $newVal")
            context.viewModel.rxShared.childAge.set(newVal)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewBinding.picker.setOnValueChangedListener { picker: NumberPicker, oldVal: Int, newVal: Int ->
            handleSpinnerChange(
                context = this,
                picker = picker,
                oldVal = oldVal,
                newVal = newVal,
            )
        }

        val current = viewModel.rxShared.childAge.get()

        // Only stored values of 0 or more are applied. For example, a stored 3 moves the picker to
        // 3, while a stored -1 leaves the picker at the value its layout gives it.
        if (current >= 0) {
            viewBinding.picker.value = current
        }
    }

    override fun getPictureResId(): Int {
        return DrawableRes2.boardingChildAge
    }
    /**
     * attachToParent is false, so the inflated view is returned without being added to container
     * here.
     */
    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): BoardingChildAgeFragmentBindingOld {
        return NumberPickerBinding.inflate(inflater, container, false)
    }
}
