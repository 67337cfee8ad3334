/*
 * Fills a list-style view with rows showing an icon and a name, one per ItemWithIcon, and passes
 * taps on a row to the given listener.
 */
package app.base

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import app.binding.ItemIconBinding
import com.evlaria.babymonitor3g.data.model.ItemWithIcon

class IconArrayAdapter(
    context: Context,
    private val resourceId: Int,
    listItems: List<ItemWithIcon>,
    private val clickListener: OnIconClickListener
) : ArrayAdapter<ItemWithIcon>(context, resourceId, listItems) {

    interface OnIconClickListener {
        fun onIconClick(icon: ItemWithIcon)
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        @Suppress("NAME_SHADOWING") var convertView = convertView
        val binding: ItemIconBinding
        // A recycled row is bound to its existing views instead of being inflated again.
        if (convertView == null) {
            binding = ItemIconBinding.inflate(LayoutInflater.from(context), parent, false)
            convertView = binding.root
        } else {
            binding = ItemIconBinding.bind(convertView)
        }

        val item = getItem(position)
        // A null item returns the row as it is.
        if (item == null) return convertView
        binding.name.text = item.name
        binding.icon.setImageResource(item.iconId)

        // Set on every call, so a recycled row reports the item it now shows.
        binding.root.setOnClickListener {
            onIconClicked(item, it)
        }

        return binding.root
    }

    private fun onIconClicked(icon: ItemWithIcon, view: View) {
        clickListener.onIconClick(icon)
    }
}
