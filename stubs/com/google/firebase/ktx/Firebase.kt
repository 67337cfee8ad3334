// Stand-in for firebase-common-ktx: the Firebase entry object of the Kotlin extensions.
package com.google.firebase.ktx

object Firebase
