@file:JvmName("OptionalKt")

package com.evlaria.babymonitor3g.data.model

/**
 * Makes a new Optional wrapping the value on every call.
 */
fun <T : Any> T?.asOptional(): Optional<T> = Optional(this)
