/*
 * Exception that carries a list of devices with elements of any type.
 */
package com.evlaria.babymonitor3g.data.exceptions

class ParentsOverflowError(val devices: List<*>) : Exception()
