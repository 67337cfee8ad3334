package com.evlaria.babymonitor3g.ui.parent

import R6.k as subscribeBy
import android.view.LayoutInflater
import android.view.ViewGroup
import com.evlaria.babymonitor3g.data.model.child_parent.Child
import com.evlaria.babymonitor3g.ui.base.BaseFragment
import extensions.toVisibility
import app.util.RxTransformers
import app.binding.CardFrameBinding
import v6.c
import v6.d

class ParentInBackgroundFragment : BaseFragment<ParentVM, CardFrameBinding>(true) {

    private var disposable3: c = d.a()

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): CardFrameBinding {
        return CardFrameBinding.inflate(inflater, container, false)
    }

    override fun onStart() {
        super.onStart()
        // Subscribed in onStart and disposed in onStop, so the card only updates while the
        // fragment is started.
        disposable3 = viewModel.childStream
                .U(::isInAppBackground)
                .k(RxTransformers.observeSingleMapper())
                .subscribeBy { updateVisibility(it) }
    }

    override fun onStop() {
        super.onStop()
        disposable3.dispose()
    }

    private fun updateVisibility(visible: Boolean?) {
        binding.card.visibility = visible.toVisibility()
    }

    private fun isInAppBackground(child: Child): Boolean {
        // A null appInBackground counts as not in background.
        return child.appInBackground == true
    }

}
