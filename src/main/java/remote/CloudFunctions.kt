package remote

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single

/**
 * The callable functions SleepRepository needs: remove a child, and set or clear its lost flag
 * (the result is the id the server answers with).
 */
interface CloudFunctions {
    fun deleteChild(childId: String): Completable
    fun updateLost(childId: String, enabled: Boolean): Single<String>
}
