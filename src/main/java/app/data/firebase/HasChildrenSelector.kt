/*
 * A function object that returns true when the DataSnapshot has at least one child.
 */
package app.data.firebase

import com.google.firebase.database.DataSnapshot

object HasChildrenSelector : (DataSnapshot) -> Boolean {
    override fun invoke(snapshot: DataSnapshot): Boolean {
        return snapshot.hasChildren()
    }
}
