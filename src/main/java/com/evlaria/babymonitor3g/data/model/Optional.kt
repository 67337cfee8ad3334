/*
 * Wraps a possibly null value; notNull reports whether one is present.
 */
package com.evlaria.babymonitor3g.data.model

data class Optional<T>(val wrapped: T?) {
  val notNull: Boolean
    get() = (wrapped != null)
}
