/*
 * RecyclerView adapter base where each row's ViewBinding is made by createBinding and wrapped by
 * the subclass's holder, which binds one item; assigning items redraws the whole list.
 */
package app.base

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.ColorRes
import androidx.annotation.PluralsRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

/**
 * Items are of type [T] and each row is a binding of type [VB]. Subclasses supply the binding,
 * and a holder that binds one item.
 */
abstract class BindingListAdapter<T, VB : ViewBinding> :
    RecyclerView.Adapter<BindingListAdapter<T, VB>.BindingViewHolder>() {
    /**
     * Inner, so each holder can read the adapter's items; the binding's root is the row view.
     */
    abstract inner class BindingViewHolder(val binding: VB) :
        RecyclerView.ViewHolder(binding.root) {

        abstract fun bind(dataItem: T, position: Int)

        protected fun getColor(@ColorRes colorRes: Int): Int {
            return ContextCompat.getColor(binding.root.context, colorRes)
        }

        protected fun getString(@StringRes res: Int): String {
            return binding.root.resources.getString(res)
        }

        protected fun getQuantityString(@PluralsRes id: Int, quantity: Int): String {
            // The quantity picks the plural form and is also its format argument, so with 3 a form
            // like "%d items" reads "3 items".
            return binding.root.resources.getQuantityString(id, quantity, quantity)
        }
    }

    // List of data items
    @set:JvmName("assignItems")
    var items = listOf<T>()
        set(value) {
            field = value
            // Every assignment rebinds all rows; there is no diffing, so unchanged rows are
            // redrawn too.
            notifyDataSetChanged()
        }

    /**
     * The property setter is renamed to assignItems on the JVM because this function would
     * otherwise clash with its signature.
     */
    fun setItems(items: List<T>) {
        this.items = items
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: BindingViewHolder, position: Int) {
        bindItem(holder, position)
    }

    /**
     * Open so subclasses can change how a row is bound; by default the item at this position goes
     * to the holder.
     */
    open fun bindItem(holder: BindingViewHolder, position: Int) {
        holder.bind(items[position], position)
    }

    /**
     * viewType is ignored, so all rows share one layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindingViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val viewDataBinding = createBinding(layoutInflater, parent)
        return createViewHolder(viewDataBinding)
    }

    abstract fun createBinding(inflater: LayoutInflater, parent: ViewGroup): VB
    abstract fun createViewHolder(binding: VB): BindingViewHolder
}
