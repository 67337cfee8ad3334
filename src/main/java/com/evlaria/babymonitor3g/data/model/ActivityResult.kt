/*
 * Pairs an activity result code with the error, if any, that came with it.
 */
package com.evlaria.babymonitor3g.data.model

data class ActivityResult(val resultCode: Int, val error: Throwable?)
