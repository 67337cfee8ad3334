/*
 * Onboarding quiz page whose only work is inflating its layout, not attached to container. It also
 * declares an activity-scoped PairingViewModel through a lazy delegate, which is built only when
 * it is first read.
 */
package com.evlaria.babymonitor3g.ui.onboarding.page

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import res.LayoutIds
import com.evlaria.babymonitor3g.ui.pairing.PairingViewModel

class BoardingQuizFragment : Fragment() {

    private val viewModel: PairingViewModel by lazy { createViewModel(this) }

    companion object {
        private fun createViewModel(context: BoardingQuizFragment): PairingViewModel {
            // Scoping to the activity shares the view model with its other fragments. This call
            // throws if the fragment is not attached.
            val activity = context.requireActivity()
            return ViewModelProvider(activity)[PairingViewModel::class.java]
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(LayoutIds.boardingQuiz, container, false)
    }
}
