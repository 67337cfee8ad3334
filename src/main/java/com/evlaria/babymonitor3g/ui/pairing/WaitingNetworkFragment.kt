/*
 * Shows a static layout and reports RolePickerNoNetwork to UserProgressTracker on every resume, so
 * each return to this screen records the state again. The binding exists only between onCreateView
 * and onDestroyView, and getBinding throws outside that span.
 */
package com.evlaria.babymonitor3g.ui.pairing

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.evlaria.babymonitor3g.data.model.analytics.UserProgressState
import databinding.WaitingNetworkBinding
import app.alerts.UserProgressTracker

class WaitingNetworkFragment : Fragment() {

    private var binding: WaitingNetworkBinding? = null

    private fun getBinding() = checkNotNull(binding)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = WaitingNetworkBinding.inflate(inflater, container, false)
        return getBinding().root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onResume() {
        super.onResume()
        UserProgressTracker.track(UserProgressState.RolePickerNoNetwork)
    }
}
