/*
 * Shows sleep history as one tab per child. HistoryViewModel loads the children, and bindChildren
 * turns each child into a SleepsFragment page that receives the child's id as an argument. The
 * child whose id matches the stored device id is placed first. Injection in onViewCreated must
 * come before userId is first read in bindChildren.
 */
package com.evlaria.babymonitor3g.ui.settings.history

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.tabs.TabLayout
import com.evlaria.babymonitor3g.app.App
import com.evlaria.babymonitor3g.data.model.child_parent.Child
import com.evlaria.babymonitor3g.ui.base.BaseFragment
import app.binding.TabPagerBinding
import app.data.firebase.observeData
import app.data.firebase.toVisibility
import app.history.HistoryPagerAdapter
import app.history.HistoryViewModel
import app.res.ResourceIds
import app.settings.SharedPrefs as AppSettings
import javax.inject.Inject

class HistoryFragment : BaseFragment<HistoryViewModel, TabPagerBinding>(false) {

    @Inject
    lateinit var rxShared: AppSettings

    /**
     * Read lazily on the first bindChildren call, after injection, and then kept for the
     * fragment's life.
     */
    private val userId: String by lazy { loadUserId() }
    private val pagerAdapter: HistoryPagerAdapter by lazy { createPagerAdapter() }

    override fun createBinding(inflater: LayoutInflater, parent: ViewGroup?) =
        TabPagerBinding.inflate(inflater, parent, false)

    /**
     * Resets the title and Up arrow every time the fragment resumes.
     */
    override fun onResume() {
        super.onResume()
        (activity as? AppCompatActivity)?.supportActionBar?.apply {
            setTitle(ResourceIds.titleRes)
            setDisplayHomeAsUpEnabled(true)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Must run before the history observer fires, because bindChildren reads userId, which
        // needs rxShared.
        App.getApp(requireContext().applicationContext).component.inject(this)

        viewModel.loadHistory()

        binding.pager.adapter = pagerAdapter
        // Builds the tabs from the adapter's pages; the listener below moves the pager to
        // whichever tab is selected.
        binding.tabs.setupWithViewPager(binding.pager)
        binding.tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {}
            override fun onTabUnselected(tab: TabLayout.Tab?) {}
            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab?.let { binding.pager.currentItem = it.position }
            }
        })
        viewModel.history.observeData(this) { bindChildren(it) }
        viewModel.loadingState.observeData(this) { bindLoading(it) }
    }

    private fun loadUserId(): String = rxShared.deviceId.get()

    /**
     * Uses childFragmentManager so the page fragments belong to this fragment.
     */
    private fun createPagerAdapter() = HistoryPagerAdapter(childFragmentManager)


    private fun bindChildren(children: List<Child>) {
        // The child whose id matches the stored id gets the first tab
        pagerAdapter.pages = children.sortedByDescending { it.id == userId }.map {
            // Each page pairs the child's name as the tab title with a fresh SleepsFragment that
            // reads its child id from arguments.
            it.childName to SleepsFragment().apply {
                arguments = Bundle().apply {
                    putString(SleepsFragment.CHILD_ID_ARG, it.id)
                }
            }
        }
    }

    private fun bindLoading(isLoading: Boolean) {
        binding.progress.visibility = isLoading.toVisibility()
    }
}
