/*
 * Shows the pairing link as a QR image. Each linkUrl value from the view model is encoded into a
 * 350×350 bitmap. The image starts invisible in onViewCreated and fades in over 500 ms on every
 * resume. The toolbar's navigation button goes through the host activity's back handling.
 */
package com.evlaria.babymonitor3g.ui.pairing

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.evlaria.babymonitor3g.ui.base.BaseFragment
import app.binding.ToolbarLottieBinding
import app.data.firebase.observeValue
import app.data.firebase.setStatusBarStyle
import net.glxn.qrgen.android.QRCode
import app.ui.extensions.setImageViewBitmap
import res.ColorRes
class ParentQrFragment : BaseFragment<PairingViewModel, ToolbarLottieBinding>(true) {

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): ToolbarLottieBinding {
        return ToolbarLottieBinding.inflate(inflater, container, false)
    }

    private fun renderQr(link: String) {
        binding.imageView.setImageViewBitmap(
            QRCode.from(link).withSize(350, 350).bitmap())
    }

    override fun onResume() {
        super.onResume()
        binding.imageView.animate().alpha(1f).setDuration(500).start()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.activity?.setStatusBarStyle(ColorRes.parentQrStatusBar, false)
        // The image is hidden here so the fade in onResume starts from zero. Observing with
        // viewLifecycleOwner stops updates once the view is destroyed.
        binding.imageView.alpha = 0f
        viewModel.linkUrl.observeValue(viewLifecycleOwner) { onQrReceived(it) }
        binding.toolbar.setNavigationOnClickListener(::onNavigateBack)
    }

    private fun onQrReceived(it: String) = renderQr(it)
    private fun onNavigateBack(view: View) {
        activity?.onBackPressed()
    }
}
