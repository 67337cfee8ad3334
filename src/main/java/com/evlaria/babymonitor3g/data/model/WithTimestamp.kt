/*
 * Base for timestamped models. timeStamp starts as Firebase's server placeholder, and
 * timeStampLong, which Firebase mapping skips, reads it as a Long.
 */
package com.evlaria.babymonitor3g.data.model

import com.squareup.moshi.Json
import com.google.firebase.database.ServerValue
import com.google.firebase.database.Exclude
import logging.Logger

abstract class WithTimestamp (@Json(name = "t") var timeStamp: Any = ServerValue.TIMESTAMP) {
  @get:Exclude
  val timeStampLong: Long
    get() {
      var timeStampLong: Long = 0

      try {
        timeStampLong = timeStamp.toString().toLong()
      } catch (e: NumberFormatException) {
        Logger.log("Wrong timeStamp value = $timeStamp")

        // Retrying as a double lets values like 1.7E12 still convert; if this parse also fails,
        // the result stays 0.
        try {
          timeStampLong = timeStamp.toString().toDouble().toLong()
        } catch (e: NumberFormatException) { }
      }

      return timeStampLong
    }
}
