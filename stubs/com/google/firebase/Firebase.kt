// Stand-in for firebase-common: the Firebase entry object of the Kotlin extensions.
package com.google.firebase

object Firebase
