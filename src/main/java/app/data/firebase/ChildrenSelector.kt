/*
 * A function object that maps a Firebase DataSnapshot to the iterable of its direct child
 * snapshots.
 */
package app.data.firebase

import com.google.firebase.database.DataSnapshot

object ChildrenSelector : (DataSnapshot) -> Iterable<DataSnapshot> {
    override fun invoke(snapshot: DataSnapshot): Iterable<DataSnapshot> {
        return snapshot.children
    }
}
