/*
 * Empty checked exception, so callers tell it apart only by its class.
 */
package com.evlaria.babymonitor3g.data.exceptions;

public final class PromoNotExistsException extends Exception {}
