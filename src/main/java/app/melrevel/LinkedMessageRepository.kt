/*
 * Resolves the signed-in user's node under PAIRED_MESSAGE and waits there for a LinkedMessage
 * meant for a given link. observeLinkedMessage maps the first session state to a user id and a
 * database ref, then hands that ref to the stream builder, which decodes values with the lazily
 * built Moshi adapter.
 */
package app.melrevel

import app.data.firebase.observeOptionalValue
import app.sharing.SessionRepository
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.evlaria.babymonitor3g.data.model.messaging.LinkedMessage
import com.evlaria.babymonitor3g.data.model.messaging.LinkedMessageJsonAdapter
import com.squareup.moshi.Moshi
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleSource

class LinkedMessageRepository(
    private val database: FirebaseDatabase,
    private val auth: SessionRepository,
    private val moshi: Moshi
) {
    private val adapter by lazy { LinkedMessageJsonAdapter(moshi) }

    private fun pairedMessageRef(userId: String): DatabaseReference =
        database.getReference("PAIRED_MESSAGE/").child(userId)

    /**
     * Emits once, with the first decoded message whose linkId matches, or fails if the value
     * stream ends before any match arrives.
     */
    fun observeLinkedMessage(linkId: String): Single<LinkedMessage> =
        auth.firstState.map { userId -> pairedMessageRef(userId) }.flatMap { ref ->
            buildLinkedMessageStream(linkId, ref)
        }

    // Waits for a message at the ref and keeps the first one for this link, removing only that one.
    private fun buildLinkedMessageStream(
        linkId: String,
        ref: DatabaseReference
    ): SingleSource<LinkedMessage> = ref.observeOptionalValue(adapter)
        .filter { it.wrapped != null }
        .map { it.wrapped!! }
        .filter { it.linkId == linkId }
        .doOnNext { ref.removeValue() }
        .firstOrError()
}
