package app.listener

import com.evlaria.babymonitor3g.data.model.child_parent.Child

/** What a children list does when a child is opened or deleted. */
interface ChildActionListener {
    fun onChildSelected(child: Child)
    fun onChildDelete(child: Child)
}
