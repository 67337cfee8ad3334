/*
 * Exception whose message becomes an empty string when none, or null, is given.
 */
package com.evlaria.babymonitor3g.data.exceptions

class UserNotAuthException(msg: String? = null) : Exception(msg ?: "")
