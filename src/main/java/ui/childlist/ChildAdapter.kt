/*
 * Binds Child items into profile-card rows whose delete button and body forward clicks to the
 * listener. Each row is highlighted when it is the selected child, and shows its details only when
 * it matches the stored device id. The settings object is injected only when a non-null context is
 * passed, so a context is needed before any row is bound.
 */
package ui.childlist

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.viewbinding.ViewBinding
import app.base.BindingListAdapter
import app.binding.ProfileCardBinding
import app.listener.ChildActionListener
import app.settings.SharedPrefs as AppSettings
import app.ui.extensions.setViewBackgroundColor
import com.bumptech.glide.Glide
import com.evlaria.babymonitor3g.R
import com.evlaria.babymonitor3g.app.App
import com.evlaria.babymonitor3g.data.model.child_parent.Child
import javax.inject.Inject

class ChildAdapter(private val listener: ChildActionListener, context: Context?)
    : BindingListAdapter<Any, ProfileCardBinding>() {
    var selectedId: String? = null
        private set

    @Inject
    lateinit var rxShared: AppSettings

    init {
        context?.let {
            App.getApp(it).component.inject(this)
        }
    }

    override fun createBinding(inflater: LayoutInflater, parent: ViewGroup): ProfileCardBinding {
        return ProfileCardBinding.inflate(inflater, parent, false)
    }

    override fun createViewHolder(binding: ProfileCardBinding): BindingViewHolder {
        return newViewHolder(binding)
    }

    /**
     * createViewHolder delegates here, which returns the concrete inner holder type.
     */
    fun newViewHolder(binding: ProfileCardBinding):ChildViewHolder{
        return ChildViewHolder(binding)
    }

    /**
     * The id is read on every bind rather than cached, so each row sees the current stored device
     * id.
     */
    private fun readRxSharedId(): String = rxShared.deviceId.get()

    inner class ChildViewHolder(binding: ProfileCardBinding) : BindingViewHolder(binding) {

        override fun bind(item: Any, position: Int) {
            // Every item must be a Child; any other type throws ClassCastException here.
            bindChild(item as Child, position)
        }

        fun bindChild(dataItem: Child, position: Int) {
            binding.apply {
                nameView.text = dataItem.childName
                actionButton.setOnClickListener { listener.onChildDelete(dataItem) }
                root.setOnClickListener { listener.onChildSelected(dataItem) }
                // Fall back to the default avatar when there is no image to load.
                dataItem.imageUri
                    ?.takeIf { uri ->
                        Glide.with(avatarImage.context)
                            .load(uri)
                            .into(avatarImage) != null
                    } ?:  avatarImage.setImageResource(R.drawable.default_child_avatar)
                // Example: if selectedId is "a", the child with id "a" is painted yellow and every
                // other row white.
                root.setViewBackgroundColor(if (dataItem.id == selectedId) Color.YELLOW else Color.WHITE)
                detailView.isVisible = readRxSharedId() == dataItem.id
            }
        }
    }
}
