/*
 * Shows the children supplied by ChildrenViewModel in a RecyclerView, sorted by name, with an
 * empty-state message and a loading indicator. A floating button opens ChildProfileActivity for a
 * new child, and a selection event from the view model opens the same activity for the chosen
 * child. Observers are bound to the view lifecycle in onViewCreated. Error events show a message
 * dialog whose action starts PairingActivity.
 */
package com.evlaria.babymonitor3g.ui.settings.children

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.LinearLayoutManager
import ui.childlist.ChildAdapter
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.evlaria.babymonitor3g.data.model.EventObserver
import com.evlaria.babymonitor3g.data.model.child_parent.Child
import com.evlaria.babymonitor3g.ui.base.BaseFragment
import com.evlaria.babymonitor3g.ui.childProfile.ChildProfileActivity
import com.evlaria.babymonitor3g.ui.pairing.PairingActivity
import app.binding.FabRecyclerBinding
import app.data.firebase.observeData
import app.data.firebase.toVisibility
import app.intents.ActivityIntents
import app.res.ResourceIds

class ChildrenFragment : BaseFragment<ChildrenViewModel, FabRecyclerBinding>(false) {

    /**
     * Lazy, so it is built on first use in onViewCreated, when the view model and activity are
     * available; the adapter receives the view model itself.
     */
    private val adapter: ChildAdapter by lazy { createAdapter() }

    private fun createAdapter(): ChildAdapter = ChildAdapter(viewModel, activity?.applicationContext)

    private val coordinatorLayout: CoordinatorLayout by lazy { binding.container }

    /**
     * Orders by the natural ordering of childName; compareValues sorts null names, if any, before
     * others.
     */
    private class ChildNameComparator : Comparator<Child> {
        override fun compare(o1: Child, o2: Child) = compareValues(o1.childName, o2.childName)
    }

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?) =
        FabRecyclerBinding.inflate(inflater, container, false)

    override fun onDestroy() {
        // Lifecycle breadcrumbs sent to Crashlytics logs, paired with the one in onViewCreated.
        FirebaseCrashlytics.getInstance().log("ChildrenFragment destroy")
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        (activity as? AppCompatActivity)?.supportActionBar?.apply {
            setTitle(ResourceIds.childrenTitle)
            setDisplayHomeAsUpEnabled(true)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        FirebaseCrashlytics.getInstance().log("ChildrenFragment create")

        binding.list.layoutManager = LinearLayoutManager(context)
        binding.list.adapter = adapter

        binding.fab.setOnClickListener(::openNewChildProfile)

        // Each observer is tied to viewLifecycleOwner, so it stops when the view is destroyed even
        // if the fragment lives on.
        viewModel.selectedChild.observe(viewLifecycleOwner, EventObserver(::openChildProfile))
        viewModel.children.observeData(viewLifecycleOwner, ::updateChildrenList)
        viewModel.childrenLoading.observeData(viewLifecycleOwner, ::setLoadingVisible)
        viewModel.errors.observe(viewLifecycleOwner, EventObserver(::showAddChildSnackbar))
    }

    private fun openNewChildProfile(view: View) {
        val activity = requireActivity()
        // No extras are passed, unlike openChildProfile, which passes the child under
        // CHILD_DATA_EXTRA.
        ActivityIntents.startActivity(activity, ChildProfileActivity::class.java, arrayOf())
    }

    private fun openChildProfile(child: Child) {
        val activity = requireActivity()
        ActivityIntents.startActivity(
            activity,
            ChildProfileActivity::class.java,
            arrayOf("CHILD_DATA_EXTRA" to child)
        )
    }

    private fun updateChildrenList(listOfChildren: List<Child>) {
        // The adapter gets a sorted copy; an empty list hides the RecyclerView and shows the
        // message view, and any other list does the reverse.
        adapter.setItems(listOfChildren.sortedWith(ChildNameComparator()))
        if (listOfChildren.isEmpty()) {
            binding.list.visibility = View.GONE
            binding.message.visibility = View.VISIBLE
        } else {
            binding.list.visibility = View.VISIBLE
            binding.message.visibility = View.GONE
        }
    }

    private fun setLoadingVisible(isLoading: Boolean) {
        binding.progress.visibility = isLoading.toVisibility()
    }

    private fun showAddChildSnackbar(showSnackbar: Boolean) {
        // The dialog's action starts pairing only if the fragment is still attached to an activity
        // when it runs.
        showMessageDialog(getString(ResourceIds.pairingRequiredMessage)) {
            activity?.let {
                ActivityIntents.startActivity(it, PairingActivity::class.java, arrayOf())
            }
        }
    }
}
