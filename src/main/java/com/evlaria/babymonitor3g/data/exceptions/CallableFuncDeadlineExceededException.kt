/*
 * Exception with an optional message that defaults to an empty string.
 */
package com.evlaria.babymonitor3g.data.exceptions

class CallableFuncDeadlineExceededException(msg: String = "") : Exception(msg)
