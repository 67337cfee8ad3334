/*
 * Binds Sleep items into rows that show the start date, start time and duration, and forwards row
 * clicks to the onClick lambda given to the constructor. The adapter is typed on Any, so bind
 * casts each item to Sleep before bindSleep fills the ItemSleepBinding views.
 */
package app.history

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import app.binding.ItemSleepBinding
import app.data.firebase.formatDate
import app.data.firebase.formatDuration
import app.data.firebase.formatTime
import com.evlaria.babymonitor3g.R
import com.evlaria.babymonitor3g.data.model.child_parent.Sleep

class SleepAdapter(private val onClick: (Sleep) -> Unit)
    : app.base.BindingListAdapter<Any, ItemSleepBinding>()
{
    override fun createBinding(inflater: LayoutInflater, parent: ViewGroup): ItemSleepBinding {
        return ItemSleepBinding.inflate(inflater, parent, false)
    }

    override fun createViewHolder(binding: ItemSleepBinding): BindingViewHolder {
        return binding.toViewHolder()
    }

    fun ItemSleepBinding.toViewHolder() = SleepViewHolder(this)

    inner class SleepViewHolder(binding: ItemSleepBinding) : BindingViewHolder(binding)
    {
        // Any item that is not a Sleep fails this cast with a ClassCastException.
        override fun bind(item: Any, position: Int) {
            bindSleep(item as Sleep, position)
        }

        fun bindSleep(sleep: Sleep, position: Int) {
            // A sleep without a start time cannot be shown, so binding throws instead of rendering
            // a partial row.
            val startTime = sleep.startTime ?: throw Exception("can't be null")
            // Instance is created but not used
            org.joda.time.DateTime(startTime)
            val date = formatDate(startTime)
            val time = formatTime(startTime)

            binding.textDate.text = date
            binding.textTime.text = time
            binding.textDuration.text = formatDuration(startTime, sleep.endTime)

            binding.root.setOnClickListener { onItemClick(sleep, it) }
        }

        private fun formatDuration(startTime: Long, endTime: Long?): String {
            // A sleep with no endTime shows the in_process string. With a startTime of 1000 and an
            // endTime of 61000, the difference of 60000 goes to the Long formatDuration extension.
            if (endTime != null) {
                return (endTime - startTime).formatDuration(binding.root.context)
            }

            return getString(R.string.in_process)
        }

        private fun onItemClick(sleep: Sleep, view: View) {
            onClick.invoke(sleep)
        }
    }
}
