/*
 * Shows this account's devices, sorted by name, with a progress indicator and an empty-list
 * message. It lets the user add a device through an activity result or delete one after
 * confirmation. onViewCreated registers the ViewModel as a lifecycle observer before observing it.
 * The ViewModel's resume and pause hooks therefore start and stop the device stream that feeds
 * devicesList and devicesLoading. Deletion itself is handed to the ViewModel. An authentication
 * error sends the user to PairingActivity and finishes the current activity.
 */
package com.evlaria.babymonitor3g.ui.settings.devices

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import adapters.ProductListAdapter
import app.binding.ExtendedFabRecyclerBinding
import app.data.firebase.observeData
import app.data.firebase.toVisibility
import com.evlaria.babymonitor3g.R
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.evlaria.babymonitor3g.data.model.BroadcastNames
import com.evlaria.babymonitor3g.data.model.EventObserver
import com.evlaria.babymonitor3g.data.model.pairing.Device
import com.evlaria.babymonitor3g.ui.base.BaseFragment
import com.evlaria.babymonitor3g.ui.pairing.PairingActivity
import com.evlaria.babymonitor3g.ui.pairing.qrShow.AddDeviceActivity
import app.intents.ActivityIntents

class DevicesFragment : BaseFragment<DevicesViewModel, ExtendedFabRecyclerBinding>(false) {
    /**
     * Created on first use in onViewCreated; the current user id is read once at that moment and
     * passed to the adapter with the click callback.
     */
    private val adapter by lazy { createAdapter() }
    private val mainLayout: CoordinatorLayout by lazy { findMainLayout() }

    /**
     * Registered as a field initializer because AndroidX requires result launchers to be
     * registered while the fragment is being created, not later in its lifecycle.
     */
    private val addDeviceLauncher = registerForActivityResult(AddDeviceActivity.DeviceNameContract(), this::onDeviceAdded)


    class DeviceNameComparator : Comparator<Device> {
        override fun compare(o1: Device, o2: Device): Int {
            // compareValues orders null before any non-null value, so devices without a name are
            // listed first; "Kitchen" sorts before "Nursery".
            return compareValues(o1.deviceName, o2.deviceName)
        }
    }

    private fun onDeviceAdded(name: String?) {
        // A null name means no device name came back from AddDeviceActivity, so nothing is shown
        // or broadcast.
        if (name == null) return

        Snackbar.make(requireView(), getString(R.string.devices_added_message_f, name), Snackbar.LENGTH_LONG).show()

        // RoomChanged tells other listeners that the set of devices changed.
        LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(BroadcastNames.RoomChanged.getIntent())
    }

    private fun createAdapter(): ProductListAdapter {
        return ProductListAdapter({ onDeviceClicked(it) }, viewModel.thisId)
    }

    private fun onDeviceClicked(device: Device) {
        confirmDeleteDevice(device.id, device.deviceName)
    }

    private fun onAddClicked(ignored: View) {
        addDeviceLauncher.launch(Unit)
    }

    private fun onNavigateToPairing(ignored: Boolean) {
        navigateToPairing()
    }

    private fun navigateToPairing() {
        activity?.let {
            ActivityIntents.startActivity(it, PairingActivity::class.java, emptyArray())
            it.finish()
        }
    }

    /**
     * A null id cannot be deleted, so the user sees a generic error and the case is recorded to
     * Crashlytics. For the user's own device, the dialog uses the "this device" string in place of
     * its stored name.
     */
    private fun confirmDeleteDevice(deviceId: String?, deviceName: String?) {
        if (deviceId == null) {
            showSnackbarMessage(R.string.error_occurred)
            FirebaseCrashlytics.getInstance().recordException(Exception("Device Id is null, can't delete it"))
            return
        }
        var name = deviceName
        if (deviceId == viewModel.thisId) {
            name = getString(R.string.devices_this)
        }
        val message = getString(R.string.devices_delete_message_f, name!!)

        // Confirming forwards to the ViewModel; cancelling does nothing.
        showConfirmationDialog(message, { deleteDevice(deviceId) }, { cancelDelete() })
    }

    private fun deleteDevice(deviceId: String) {
        viewModel.deleteDevice(deviceId)
    }

    private fun cancelDelete() {}
    private fun findMainLayout(): CoordinatorLayout {
        return binding.container
    }

    private fun observeViewModel() {
        // Bound to viewLifecycleOwner, so the observers are removed when the view is destroyed and
        // not added twice when it is recreated.
        viewModel.devicesList.observeData(viewLifecycleOwner) {
            showDevices(it)
        }

        viewModel.devicesLoading.observeData(viewLifecycleOwner) { updateProgressVisibility(it) }
    }

    private fun showDevices(devices: List<Device>) {
        // An empty list shows the message view; a sorted copy of the list is submitted, and the
        // incoming list is not reordered.
        binding.message.visibility = devices.isEmpty().toVisibility()
        adapter.submitList(
            devices.sortedWith(DeviceNameComparator()))
    }


    private fun updateProgressVisibility(loading: Boolean) {
        binding.progress.visibility = loading.toVisibility()
    }

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): ExtendedFabRecyclerBinding {
        return ExtendedFabRecyclerBinding.inflate(inflater, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must come before observing: adding the observer delivers the ViewModel's resume
        // callback, which starts loading into the LiveData observed next.
        lifecycle.addObserver(viewModel)
        observeViewModel()

        binding.list.layoutManager = LinearLayoutManager(context)
        binding.list.adapter = adapter
        binding.fab.setOnClickListener { onAddClicked(it) }

        viewModel.authError.observe(viewLifecycleOwner, EventObserver<Boolean> { onNavigateToPairing(it) })
    }
}
