/*
 * Saves a new messaging token locally and then remotely. The token goes into SharedPrefs first,
 * and the current deviceId is read once. If that id is non-empty, the token is saved for that
 * child, and then it is saved to the messaging token store. Any error in the chain is recorded.
 */
package app.alerts

import android.content.Context
import app.connection.ChildTokenRepository
import app.connection.MessagingTokenStore
import app.data.firebase.recordException
import logging.Logger
import app.settings.SharedPrefs
import app.util.RxTransformers
import app.util.toFlowableBuffered
import com.evlaria.babymonitor3g.app.App
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.kotlin.subscribeBy
import javax.inject.Inject

class FirebaseTokenSync(context: Context) {

    init { App.getApp(context).component.inject(this) }

    @Inject
    lateinit var firebaseParentToken: ChildTokenRepository

    @Inject
    lateinit var firebaseMessagingToken: MessagingTokenStore

    @Inject
    lateinit var rxShared: SharedPrefs

    fun saveToken(token: String) {
        Logger.log("Saving new token")
        // Written synchronously before the remote chain, so the local copy is updated even if the
        // remote saves fail.
        rxShared.messagingToken.set(token)

        // firstOrError takes only the current deviceId, so the chain runs once and does not follow
        // later changes.
        rxShared.deviceId
            .toFlowableBuffered()
            .firstOrError()
            .flatMapCompletable { childId ->
                // with no child selected only the messaging token is saved
                if (childId.isNotEmpty())
                     firebaseParentToken.saveChildToken(childId, token)
                else Completable.complete()
            }
            .andThen(firebaseMessagingToken.saveToken(token))
            .compose(RxTransformers.completableTransformer())
            .subscribeBy(onError = { recordException(it) })
    }
}
