/*
 * Empty checked exception that is final, so it cannot be subclassed.
 */
package com.evlaria.babymonitor3g.data.exceptions;

public final class WrongDiscountPriceException extends Exception {}
