/*
 * Holds the database instance together with the deferred room reference lookup and has no behavior
 * of its own.
 */
package app.sleep

import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import io.reactivex.rxjava3.core.Single

class RoomRefHolder(
    private val firebaseDatabase: FirebaseDatabase,
    private val roomRefSingle: Single<DatabaseReference>
)
