/*
 * Rows are created by inflating the row binding inside the RecyclerView and filled in
 * onBindViewHolder from the list last passed to setItems. Until setItems is called, the list is
 * empty and no rows show.
 */
package help

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.IconRowBinding
import com.evlaria.babymonitor3g.data.model.forum.Help

/** One row per help topic; a click hands the topic to [onHelpClick]. */
class HelpAdapter(private val onHelpClick: (Help) -> Unit) : RecyclerView.Adapter<HelpAdapter.HelpHolder>() {

    class HelpHolder(val binding: IconRowBinding) : RecyclerView.ViewHolder(binding.root)

    private var items = listOf<Help>()

    fun setItems(helps: List<Help>) {
        items = helps
        /**
         * Redraws every row, since the new list is not compared with the old one.
         */
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        HelpHolder(IconRowBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: HelpHolder, position: Int) {
        val help = items[position]
        holder.binding.titleView.text = help.name
        // Set on every bind, so a recycled holder gets a new listener that reports the Help now at
        // its position.
        holder.itemView.setOnClickListener { onHelpClick(help) }
    }
}
