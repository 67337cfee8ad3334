/*
 * Shows one child's sleeps, newest first, inside a history pager page. The child id comes from
 * arguments in onViewCreated. Sleeps load only when the page is visible: in onViewCreated if the
 * hint is already set, otherwise in setUserVisibleHint once the page becomes visible. Tapping a
 * sleep opens EventsActivity with the child id, sleep id and sleep start time.
 */
package com.evlaria.babymonitor3g.ui.settings.history

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.evlaria.babymonitor3g.data.model.child_parent.Sleep
import com.evlaria.babymonitor3g.ui.base.BaseFragment
import databinding.RecyclerBinding
import app.data.firebase.observeData
import app.data.firebase.toVisibility
import app.history.ChildSleepsViewModel
import app.history.SleepAdapter
import app.intents.ActivityIntents

class SleepsFragment : BaseFragment<ChildSleepsViewModel, RecyclerBinding>(false) {

    /**
     * Null until onViewCreated; if setUserVisibleHint runs earlier, its `let` skips the load and
     * the check in onViewCreated performs it instead.
     */
    private var childId: String? = null

    private val sleepAdapter by lazy { createSleepAdapter() }

    override fun createBinding(inflater: LayoutInflater, parent: ViewGroup?) =
        RecyclerBinding.inflate(inflater, parent, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        childId = arguments?.getString(CHILD_ID_ARG)

        binding.recycler.adapter = sleepAdapter
        binding.recycler.layoutManager = LinearLayoutManager(context)

        // Covers a page that is already visible when its view is created, since setUserVisibleHint
        // fired before childId was set.
        if (userVisibleHint) {
            childId?.let { viewModel.loadSleeps(it) }
        }

        viewModel.sleeps.observeData(viewLifecycleOwner) { bindSleeps(it) }
        viewModel.loadingState.observeData(viewLifecycleOwner) { bindLoading(it) }
    }

    private fun createSleepAdapter() = SleepAdapter(::onSleepClick)

    /**
     * Each time the page becomes visible again, the sleeps are reloaded.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            childId?.let { viewModel.loadSleeps(it) }
        }
    }

    private fun bindSleeps(sleeps: List<Sleep>) {
        binding.empty.visibility = sleeps.isEmpty().toVisibility()
        // Sleeps are shown newest first by start time.
        sleepAdapter.items = sleeps.sortedByDescending { it.startTime }
    }

    private fun bindLoading(isLoading: Boolean) {
        binding.progress.visibility = isLoading.toVisibility()
    }

    private fun onSleepClick(sleep: Sleep) {
        openEvents(sleep)
    }

    /**
     * The extras use EventsActivity's keys; startTime is what EventsActivity reads as a long for
     * its date subtitle.
     */
    private fun openEvents(sleep: Sleep) {
        activity?.let {
            ActivityIntents.startActivity(
                it, EventsActivity::class.java, arrayOf(
                    EventsActivity.CHILD_ID_EXTRA to childId,
                    EventsActivity.SLEEP_ID_EXTRA to sleep.id,
                    EventsActivity.SLEEP_DATE_EXTRA to sleep.startTime
                )
            )
        }
    }

    /**
     * Key that HistoryFragment uses to put each child's id into the page arguments.
     */
    companion object {
        const val CHILD_ID_ARG = "CHILD_ID_ARG"
    }
}
