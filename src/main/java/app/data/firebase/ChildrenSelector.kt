package app.data.firebase

import com.google.firebase.database.a_2

/**
 * Singleton so the selector can be passed as a plain function value.
 */
object ChildrenSelector : (a_2) -> Iterable<a_2> {
    override fun invoke(snapshot: a_2): Iterable<a_2> {
        return snapshot.c()
    }
}
