/*
 * Publishes a sleep event by resolving the room reference and then writing to that room's
 * TO_CLOUD_MESSAGE entry for the message's child id. The Moshi adapter turns the message into a
 * JSON value tree that the database can store.
 */
package app.connection

import app.data.firebase.setValueCompletable
import com.google.firebase.database.DatabaseReference
import com.evlaria.babymonitor3g.data.model.messaging.SleepEventMessage
import com.evlaria.babymonitor3g.data.model.messaging.SleepEventMessageJsonAdapter
import com.squareup.moshi.Moshi
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.CompletableSource
import io.reactivex.rxjava3.core.Single

class SleepEventSender(
    private val roomIdSingle: Single<DatabaseReference>,
    private val moshi: Moshi
) {
    private val messageAdapter by lazy { SleepEventMessageJsonAdapter(moshi) }

    /**
     * The path depends only on childId, so a later event for the same child is written to the same
     * key as the earlier one.
     */
    fun sendSleepEvent(message: SleepEventMessage): Completable =
        roomIdSingle
            .map { childMessageRef(message, it) }
            .flatMapCompletable { writeMessage(it, message) }

    private fun childMessageRef(message: SleepEventMessage, it: DatabaseReference?): DatabaseReference =
        it!!.child("TO_CLOUD_MESSAGE").child(message.childId)

    private fun writeMessage(it: DatabaseReference?, message: SleepEventMessage): CompletableSource =
        it!!.setValueCompletable(messageAdapter.toJsonValue(message))
}
