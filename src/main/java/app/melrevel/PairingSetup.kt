/*
 * Holds a database and a session repository, and declares no other members.
 */
package app.melrevel

import app.sharing.SessionRepository
import com.google.firebase.database.FirebaseDatabase

class PairingSetup(
	private val firebaseDatabase: FirebaseDatabase,
	private val auth: SessionRepository,
)
