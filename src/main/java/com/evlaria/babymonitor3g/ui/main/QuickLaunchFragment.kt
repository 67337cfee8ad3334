/*
 * Shows an empty binding backed by MainVM. Its only work is releasing the view model's state
 * subscription when the fragment is destroyed.
 */
package com.evlaria.babymonitor3g.ui.main

import android.view.LayoutInflater
import android.view.ViewGroup
import com.evlaria.babymonitor3g.ui.base.BaseFragment
import app.binding.EmptyBinding

class QuickLaunchFragment : BaseFragment<MainVM, EmptyBinding>(true) {

    override fun onDestroy() {
        super.onDestroy()
        viewModel.disposeStateSubscription()
    }

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): EmptyBinding =
        EmptyBinding.inflate(inflater, container, false)

}
