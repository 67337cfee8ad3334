/*
 * Checked exception with no cause field, so it holds nothing else.
 */
package com.evlaria.babymonitor3g.data.exceptions;

public final class WrappedException extends Exception {}
