/*
 * Streams Firebase's .info/serverTimeOffset as a Long and skips absent snapshots. share() lets
 * subscribers of one returned Flowable reuse a single listener.
 */
package app.connection

import com.google.firebase.database.FirebaseDatabase
import app.data.firebase.observeValueEvents
import io.reactivex.rxjava3.core.Flowable

class ServerTimeOffsetSource(
    private val database: FirebaseDatabase
) {

    fun observeOffset(): Flowable<Long> =
        database.getReference(".info/serverTimeOffset").observeValueEvents()
            .filter { it.exists() }
            .map { it.getValue(Long::class.java) as Long }
            .share()

}
