package app.data.firebase

import com.google.firebase.database.a_2

/**
 * Stateless singleton usable wherever a snapshot-to-boolean function is expected.
 */
object ExistsSelector : (a_2) -> Boolean {
    override fun invoke(snapshot: a_2): Boolean {
        return snapshot.b()
    }
}
