/*
 * Records a child's last online time, in Unix seconds, under ONLINE/<childId> below the room
 * reference. setOnline checks the id before any database work, then maps the room reference to the
 * child's node and writes the timestamp.
 */
package app.sleep

import app.data.firebase.setValueCompletable
import app.settings.SharedPrefs as AppSettings
import com.google.firebase.database.DatabaseReference
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.CompletableSource
import io.reactivex.rxjava3.core.Single

class OnlineStatusRepository(
    private val roomReferenceSingle: Single<DatabaseReference>,
    private val rxShared: AppSettings
) {
    private fun onlinePath(childId: String, ref: DatabaseReference): DatabaseReference = ref.child("ONLINE/").child(childId)

    private fun writeTimestamp(timestamp: Long, ref: DatabaseReference): CompletableSource =
        ref.setValueCompletable(timestamp)

    fun setOnline(childId: String): Completable {
        // An empty id gives an error Completable instead of throwing, so callers see it through
        // onError.
        if (childId.isEmpty()) return Completable.error(Exception("Child is empty"))

        // Taken when setOnline is called, not on subscription, so a delayed subscribe writes the
        // earlier time; 12,345 ms becomes 12 s.
        val timestamp = System.currentTimeMillis() / 1000

        return roomReferenceSingle.map { root -> onlinePath(childId, root) }
            .flatMapCompletable { ref -> writeTimestamp(timestamp, ref) }
    }
}
