package app.connection

import com.google.firebase.database.FirebaseDatabase
import firebase.observeValueEvents
import r6.Flowable

class ServerTimeOffsetSource(
    private val database: FirebaseDatabase
) {

    /**
     * share() gives concurrent subscribers one upstream listener on this path.
     */
    fun observeOffset(): Flowable<Long> =
        database.getReference(".info/serverTimeOffset").observeValueEvents()
            .F { it.b() }
            .map { it.getValue(Long::class.java) as Long }
            .share()

}
