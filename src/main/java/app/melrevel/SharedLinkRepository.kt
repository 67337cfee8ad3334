/*
 * Creates keys and stores SharedLink records under SHARED_LINKS/, turning each record into a JSON
 * value with the Moshi adapter before writing it.
 */
package app.melrevel

import app.data.firebase.setValueCompletable
import com.google.firebase.database.FirebaseDatabase
import com.evlaria.babymonitor3g.data.exceptions.UserNotAuthException
import com.evlaria.babymonitor3g.data.model.pairing.SharedLink
import com.evlaria.babymonitor3g.data.model.pairing.SharedLinkJsonAdapter
import com.squareup.moshi.Moshi
import io.reactivex.rxjava3.core.Completable

class SharedLinkRepository(
		private val database: FirebaseDatabase,
		private val moshi: Moshi
) {

	private val sharedLinksRef by lazy {
		database.getReference("/SHARED_LINKS/")
	}

	private val adapter by lazy {
		SharedLinkJsonAdapter(moshi)
	}

	/**
	 * Get a new push key for a shared link
	 */
	@Throws(Exception::class)
	fun newKey(): String {
		// push() builds the key on the client; a null key is turned into an exception.
		return sharedLinksRef.push().key ?: throw Exception("Cant push key for ref:$sharedLinksRef")
	}


	fun saveLink(sharedLink: SharedLink): Completable {
		// A link without an id is never written; instead the returned Completable fails with
		// UserNotAuthException.
		return sharedLink.id?.let { linkId ->
			sharedLinksRef.child(linkId).setValueCompletable(adapter.toJsonValue(sharedLink))
		} ?: UserNotAuthException().let { Completable.error(it) }
	}
}
