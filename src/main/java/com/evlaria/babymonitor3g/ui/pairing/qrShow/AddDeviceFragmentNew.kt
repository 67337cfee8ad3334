/*
 * Shows the add-device menu. Its first three buttons hand off to the host activity, which pushes
 * the QR or scanner fragment or launches code pairing. The share button sends the pairing link
 * together with this install's id.
 */
package com.evlaria.babymonitor3g.ui.pairing.qrShow

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.evlaria.babymonitor3g.R
import com.evlaria.babymonitor3g.ui.base.BaseFragment
import databinding.AddDeviceBinding
import app.data.firebase.setStatusBarStyle
import app.data.firebase.shareDeepLink
import app.pairing.PairingViewModel

class AddDeviceFragmentNew : BaseFragment<PairingViewModel, AddDeviceBinding>(true) {

    /**
     * Null when hosted by another activity, in which case the three navigation buttons do nothing.
     */
    private fun getHostActivity() = activity as? AddDeviceActivity

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): AddDeviceBinding =
        AddDeviceBinding.inflate(inflater, container, false)

    override fun onResume() {
        super.onResume()
        // Title and status bar colour are applied on every resume rather than once at view
        // creation.
        setActionBarTitle(R.string.add_device_title, true)
        activity?.setStatusBarStyle(R.color.add_device_status_bar, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.showQrButton.setOnClickListener { getHostActivity()?.showQrCode() }
        binding.scanButton.setOnClickListener { getHostActivity()?.showScanner() }
        binding.codePairButton.setOnClickListener { getHostActivity()?.startCodePairing() }
        binding.shareButton.setOnClickListener {
            val link = viewModel.linkLiveData.value
            val userId = viewModel.rxShared.installId.get()
            // Sharing does nothing until `linkLiveData` holds a link.
            if (link != null) {
                activity?.let { it.shareDeepLink(link, userId) }
            }
        }
    }
}
