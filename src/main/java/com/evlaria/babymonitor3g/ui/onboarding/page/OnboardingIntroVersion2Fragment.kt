/*
 * Shows an intro page that moves on by itself. While the page is resumed, it disables the next
 * control, waits for a delay read from the remote config and then emits a next event on the shared
 * view model.
 */
package com.evlaria.babymonitor3g.ui.onboarding.page

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import res.LayoutIds
import app.data.firebase.LiveDataUtils
import com.evlaria.babymonitor3g.ui.onboarding.OnboardingBaseFragment
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class OnboardingIntroVersion2Fragment : OnboardingBaseFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(
            LayoutIds.onboardingIntroVersion2, container, false
        )

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Launched in the view's lifecycle scope, so the loop is torn down with the view rather
        // than with the fragment.
        viewLifecycleOwner.lifecycleScope.launch {
            // The block is cancelled when the page stops being the one shown (resumed) and starts over
            // on return, so only visible time counts toward the delay.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.nextEnabled.value = false
                delay(viewModel.remoteConfig.onboardIntroPageTimeDelay)
                // Fires after every full wait that completes, so if the page is resumed again
                // after the event it waits and emits once more.
                LiveDataUtils.emit(viewModel.nextEvent, Unit)
            }
        }
    }
}
