/*
 * Checked exception that carries no data and uses the default constructor.
 */
package com.evlaria.babymonitor3g.data.exceptions;

public final class NoActiveWeeklySubscriptionException extends Exception {}
