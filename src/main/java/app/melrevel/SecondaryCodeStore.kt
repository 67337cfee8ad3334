/*
 * Keeps a reference to the RESERVED_CODES2/ node, resolved once at construction, together with the
 * session repository; it declares no operations.
 */
package app.melrevel

import app.sharing.SessionRepository
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase

class SecondaryCodeStore(
	firebaseDatabase: FirebaseDatabase,
	private val auth: SessionRepository,
) {

	private val codesRef: DatabaseReference = firebaseDatabase.getReference("RESERVED_CODES2/")

}
