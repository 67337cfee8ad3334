/*
 * Shows a card while the child from the view model's childStream has appInBackground set to true,
 * and hides it otherwise. The subscription runs only between onStart and onStop, so no updates
 * arrive while the fragment is stopped.
 */
package com.evlaria.babymonitor3g.ui.parent

import io.reactivex.rxjava3.kotlin.subscribeBy
import android.view.LayoutInflater
import android.view.ViewGroup
import com.evlaria.babymonitor3g.data.model.child_parent.Child
import com.evlaria.babymonitor3g.ui.base.BaseFragment
import app.data.firebase.toVisibility
import app.util.RxTransformers
import app.binding.CardFrameBinding
import io.reactivex.rxjava3.disposables.Disposable

class ParentInBackgroundFragment : BaseFragment<ParentVM, CardFrameBinding>(true) {

    /**
     * Starts as an already disposed handle, so onStop can dispose it without a null check.
     */
    private var disposable3: Disposable = Disposable.disposed()

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): CardFrameBinding {
        return CardFrameBinding.inflate(inflater, container, false)
    }

    override fun onStart() {
        super.onStart()
        disposable3 = viewModel.childStream
                .map(::isInAppBackground)
                .compose(RxTransformers.observableTransformer())
                .subscribeBy { updateVisibility(it) }
    }

    override fun onStop() {
        super.onStop()
        disposable3.dispose()
    }

    private fun updateVisibility(visible: Boolean?) {
        binding.card.visibility = (visible == true).toVisibility()
    }

    private fun isInAppBackground(child: Child): Boolean {
        // A null appInBackground counts as false.
        return child.appInBackground == true
    }

}
