/*
 * Exposes the default FirebaseApp instance to any AppContextHolder receiver.
 */
package app.firebase

import com.google.firebase.FirebaseApp

fun AppContextHolder.getFirebaseApp(): FirebaseApp = FirebaseApp.getInstance()
