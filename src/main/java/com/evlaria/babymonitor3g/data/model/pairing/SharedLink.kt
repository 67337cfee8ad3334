/*
 * Describes a shared link record whose id is kept out of JSON. childId has no default and must
 * always be passed. timeStamp defaults to Firebase's ServerValue.TIMESTAMP placeholder, which the
 * Realtime Database replaces with server time on write.
 */
package com.evlaria.babymonitor3g.data.model.pairing

import com.evlaria.babymonitor3g.data.model.Identifiable
import com.squareup.moshi.JsonClass
import com.google.firebase.database.ServerValue

@JsonClass(generateAdapter = true)
data class SharedLink(@Transient override var id: String? = null,
                      val token: String = "",
                      val name: String = "",
                      val deviceId: String? = null,
                      val childId: String?,
                      val timeStamp: Any = ServerValue.TIMESTAMP,
                      val platform: String = "ANDROID") : Identifiable
