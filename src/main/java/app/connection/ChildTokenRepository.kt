/*
 * Writes and deletes child tokens beneath the room reference supplied as a Single. Every path
 * starts from the room's TOKENS entry for a child id, and an empty id is rejected before the room
 * is resolved. A single token's key comes either from the caller or from the signed-in user id.
 * deleteToken removes one key, while deleteTokens removes the child's whole entry.
 */
package app.connection

import app.data.firebase.removeValueCompletable
import app.data.firebase.setValueCompletable
import app.sharing.SessionRepository
import com.google.firebase.database.DatabaseReference
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single

class ChildTokenRepository(
    private val roomRefSingle: Single<DatabaseReference>,
    private val auth: SessionRepository
) {
    /**
     * The error is returned without subscribing to roomRefSingle, so an empty id fails before any
     * database reference is built.
     */
    private fun childTokensSingle(childUid: String): Single<DatabaseReference> =
        if (childUid.isEmpty()) Single.error(IllegalArgumentException("Child id is empty"))
        else roomRefSingle.map { childTokensRef(childUid, it) }

    private fun childTokensRef(childUid: String, it: DatabaseReference?): DatabaseReference =
        it!!.child("TOKENS//${childUid}")

    // Without an explicit token the current user's id is used as the key
    private fun resolveTokenRef(token: String?, tokensRef: DatabaseReference): Single<DatabaseReference> =
        if (token != null) Single.just(tokensRef.child(token))
        else auth.currentUserIdOrError().map { childRefForKey(tokensRef, it) }

    private fun childRefForKey(ref: DatabaseReference, key: String?): DatabaseReference =
        ref.child(key!!)

    private fun getTokensSingle(childUid: String, token: String? = null): Single<DatabaseReference> =
        childTokensSingle(childUid).flatMap { resolveTokenRef(token, it) }

    fun deleteToken(childUid: String, token: String?): Completable =
        getTokensSingle(childUid, token).flatMapCompletable { it!!.removeValueCompletable() }

    fun deleteTokens(childUid: String): Completable =
        childTokensSingle(childUid).flatMapCompletable { it!!.removeValueCompletable() }

    /**
     * No token is passed as the key, so the key is the current user's id and the token string is
     * stored as its value.
     */
    fun saveChildToken(childId: String, token: String): Completable =
        getTokensSingle(childId).flatMapCompletable { saveChildToken(token, it) }

    private fun saveChildToken(token: String, ref: DatabaseReference?): Completable =
        ref!!.setValueCompletable(token)
}
