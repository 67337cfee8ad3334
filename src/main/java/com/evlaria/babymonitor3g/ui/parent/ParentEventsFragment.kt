/*
 * Shows the sleep events as a list, newest first, with an empty-state text, a sleep-duration line
 * and a button. Event maps from the view model are flattened and sorted before they reach the
 * adapter. A change in the time offset only updates the adapter's base time and redraws the rows.
 * The duration pair fills the second text, and the button calls the view model's resetDialogState.
 */
package com.evlaria.babymonitor3g.ui.parent

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.evlaria.babymonitor3g.data.model.child_parent.SleepEvent
import com.evlaria.babymonitor3g.ui.base.BaseFragment
import app.data.firebase.formatDuration
import app.data.firebase.observeChanges
import app.data.firebase.observeData
import app.data.firebase.toVisibility
import app.binding.RecyclerListBinding
import app.res.ResourceIds
import app.ui.sleep.SleepEventAdapter

class ParentEventsFragment : BaseFragment<ParentVM, RecyclerListBinding>(true) {

    /**
     * Created on first use in onViewCreated, so one adapter serves the fragment instance and is
     * reused if the view is recreated.
     */
    private val adapter: SleepEventAdapter by lazy { createAdapter() }

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): RecyclerListBinding {
        return RecyclerListBinding.inflate(inflater, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setConnectOnResume(false)
        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        binding.recyclerView.adapter = adapter
        viewModel.sleepEvents.observeData(viewLifecycleOwner) { showEvents(it) }
        viewModel.timeOffsetLive.observeChanges(viewLifecycleOwner, ::refreshTimes)
        viewModel.sleepDuration.observeData(viewLifecycleOwner) { showSleepDuration(it) }
        binding.button.setOnClickListener(::onButtonClick)
    }

    private fun createAdapter(): SleepEventAdapter {
        return SleepEventAdapter(context, viewModel.remoteConfig)
    }

    private fun showEvents(events: Map<String, SleepEvent>) {

        // Map keys are dropped and only the values are listed. For example, timeStampLong values
        // 100, 300 and 200 are shown in the order 300, 200, 100.
        val eventsList: List<SleepEvent> = events.entries.map { it.value }

        val sortedList = eventsList.sortedByDescending { it.timeStampLong }

        // Exactly one of these two views is shown: an empty map hides the list and shows
        // firstText.
        binding.recyclerView.visibility = sortedList.isNotEmpty().toVisibility()
        binding.firstText.visibility = sortedList.isEmpty().toVisibility()

        adapter.items = sortedList
        binding.recyclerView.smoothScrollToPosition(0)

    }

    private fun refreshTimes(time: Long?) {
        // A null offset falls back to 0, and notifyDataSetChanged rebinds every row so rows
        // already on screen get the new base time.
        adapter.baseTime = time ?: 0L
        adapter.notifyDataSetChanged()
    }

    private fun showSleepDuration(pair: Pair<Long, Boolean>) {
        // Only the first value of the pair is used; the Boolean is ignored here.
        val duration = pair.first.formatDuration(context)
        val message = getString(ResourceIds.durationFormat, duration)
        binding.secondText.text = message
    }

    private fun onButtonClick(view: View) {
        viewModel.resetDialogState()
    }

}
