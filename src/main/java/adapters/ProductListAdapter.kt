/*
 * Shows a list of devices through a ListAdapter that diffs each submitted list with DeviceDiff.
 * Rows match by id and are redrawn only when the devices differ by equals. Each bind writes the
 * name, sets or clears the this-device subtitle by comparing the id with thisId, and installs a
 * click listener for the bound device.
 */
package adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.binding.TwoTextBinding
import com.evlaria.babymonitor3g.R
import com.evlaria.babymonitor3g.data.model.pairing.Device

/**
 * The devices of the room, one row each; this device is labelled as such. A click on a row hands
 * its device to [onDeviceClick].
 */
class ProductListAdapter(
    private val onDeviceClick: (Device) -> Unit,
    private val thisId: String?
) : ListAdapter<Device, ProductListAdapter.DeviceHolder>(DeviceDiff()) {

    class DeviceHolder(val binding: TwoTextBinding) : RecyclerView.ViewHolder(binding.root)

    private class DeviceDiff : DiffUtil.ItemCallback<Device>() {
        override fun areItemsTheSame(oldItem: Device, newItem: Device) = oldItem.id == newItem.id
        override fun areContentsTheSame(oldItem: Device, newItem: Device) = oldItem == newItem
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        DeviceHolder(TwoTextBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: DeviceHolder, position: Int) {
        val device = getItem(position)
        holder.binding.titleText.text = device.deviceName
        holder.binding.subtitleText.text =
            if (device.id == thisId) holder.itemView.context.getString(R.string.devices_this) else ""
        // The listener is replaced on every bind, so a recycled row reports the device now at its
        // position.
        holder.itemView.setOnClickListener { onDeviceClick(device) }
    }
}
