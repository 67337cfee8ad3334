/*
 * Empty checked exception, so getMessage returns null for every instance.
 */
package com.evlaria.babymonitor3g.data.exceptions;

public final class WrongBillingResponseException extends Exception {}
