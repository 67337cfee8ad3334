/*
 * Lists the events of one sleep, sorted by time, using data from SleepDetailViewModel. It never
 * starts a load itself; EventsActivity triggers loadSleepEvents, and this fragment only observes
 * the results and the loading flag.
 */
package com.evlaria.babymonitor3g.ui.settings.history

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.evlaria.babymonitor3g.data.model.child_parent.SleepEvent
import com.evlaria.babymonitor3g.ui.base.BaseFragment
import databinding.RecyclerBinding
import app.ui.sleep.SleepEventAdapter
import app.data.firebase.observeData
import app.data.firebase.toVisibility
import app.history.SleepDetailViewModel

/**
 * true (the activity's view model), unlike the other fragments here, which pass false.
 */
class EventsFragment : BaseFragment<SleepDetailViewModel, RecyclerBinding>(true) {

    override fun createBinding(inflater: LayoutInflater, parent: ViewGroup?) =
        RecyclerBinding.inflate(inflater, parent, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.recycler.layoutManager = LinearLayoutManager(context)
        binding.recycler.adapter = eventsAdapter

        viewModel.sleeps.observeData(viewLifecycleOwner) { bindEvents(it) }
        viewModel.loadingState.observeData(viewLifecycleOwner) { bindLoading(it) }
    }

    /**
     * Built lazily because it needs a context and viewModel.remoteConfig, which exist only once
     * the fragment is attached; it is first touched when it is assigned to the recycler.
     */
    private val eventsAdapter by lazy {
        SleepEventAdapter(
            context, viewModel.remoteConfig
        )
    }

    /**
     * The empty label follows list emptiness. Events are shown oldest first, and the stable sort
     * keeps events with equal timestamps in their delivered order.
     */
    private fun bindEvents(events: List<SleepEvent>) {
        binding.empty.visibility = events.isEmpty().toVisibility()
        eventsAdapter.items = events.sortedBy { it.timeStampLong }
    }

    private fun bindLoading(isLoading: Boolean) {
        binding.progress.visibility = isLoading.toVisibility()
    }
}
