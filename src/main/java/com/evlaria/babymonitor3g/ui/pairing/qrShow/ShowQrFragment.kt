/*
 * Turns the pairing link from `PairingViewModel` into a 350×350 QR bitmap and fades it in on
 * resume.
 */
package com.evlaria.babymonitor3g.ui.pairing.qrShow

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.evlaria.babymonitor3g.R
import com.evlaria.babymonitor3g.ui.base.BaseFragment
import app.binding.GuidelineImageBinding
import net.glxn.qrgen.android.QRCode
import app.data.firebase.observeValue
import app.pairing.PairingViewModel
import app.ui.extensions.setImageViewBitmap

class ShowQrFragment: BaseFragment<PairingViewModel, GuidelineImageBinding>(true) {

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): GuidelineImageBinding {
        return GuidelineImageBinding.inflate(inflater, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The image starts transparent; `onResume` fades it to full opacity over 500 ms.
        binding.imageView.alpha = 0f
        // The QR code is redrawn each time the link changes. Tying the observer to the view
        // lifecycle stops updates after the view is destroyed.
        viewModel.linkLiveData.observeValue(viewLifecycleOwner) { text ->
            binding.imageView.setImageViewBitmap(QRCode.from(text).withSize(350, 350).bitmap())
        }
        setActionBarTitle(R.string.show_qr_title, true)
    }

    override fun onResume() {
        super.onResume()
        binding.imageView.animate().alpha(1f).setDuration(500).start()
    }
}
